package com.ua.zenvenix.premium.tos;

import com.ua.zenvenix.Entity;

import java.util.Date;

/**
 * Type of terms of service.  
 */
public interface Tos extends Entity<TosRef> {

    /**
     * Return true if this is the latest version of a Tos, otherwise false.
     *
     * @return true if latest false otherwise
     */
    public Boolean isLatest();

    /**
     * The version of this Terms Of Service.
     *
     * @return the version of this Tearms of Service
     */
    public String getVersion();

    /**
     * The date on which the Terms of Service was created.
     *
     * @return created date
     */
    public Date getCreatedDate();
    
	/**
     * Get a link to acquire the content (in HTML form) for the Terms of Service.
     *
     * @return {@link TosHtmlRef}
     */
	public TosHtmlRef getTosHtmlRef();
	
}
