/* Stand-in for the client SDK of the web service (not to be had), written from its callers. */
package com.ua.zenvenix.internal;

import com.ua.zenvenix.EntityList;
import com.ua.zenvenix.EntityListRef;
import com.ua.zenvenix.Reference;
import com.ua.zenvenix.UaException;
import com.ua.zenvenix.authentication.AuthenticationManager;
import com.ua.zenvenix.internal.net.UrlBuilder;

import java.io.ByteArrayOutputStream;
import java.net.URL;

/**
 * Fetches, lists, creates and saves one kind of resource of the web service as JSON. Subclasses
 * give the URLs; a null URL means the operation is not offered.
 */
public abstract class AbstractResourceService<T> {

    protected static final String JSON = "application/json";

    protected final ConnectionFactory connectionFactory;
    protected final AuthenticationManager authenticationManager;
    protected final UrlBuilder urlBuilder;
    protected final JsonParser<T> entityParser;
    protected final JsonWriter<T> entityWriter;
    protected final JsonParser<EntityList<T>> entityListParser;

    protected AbstractResourceService(ConnectionFactory connectionFactory,
                                      AuthenticationManager authenticationManager,
                                      UrlBuilder urlBuilder,
                                      JsonParser<T> entityParser,
                                      JsonWriter<T> entityWriter,
                                      JsonParser<EntityList<T>> entityListParser) {
        this.connectionFactory = connectionFactory;
        this.authenticationManager = authenticationManager;
        this.urlBuilder = urlBuilder;
        this.entityParser = entityParser;
        this.entityWriter = entityWriter;
        this.entityListParser = entityListParser;
    }

    public T fetch(Reference ref) throws UaException {
        return entityParser.parse(connectionFactory.send("GET", getFetchUrl(ref), authenticationManager, null, null));
    }

    public EntityList<T> fetchPage(EntityListRef<T> ref) throws UaException {
        return entityListParser.parse(connectionFactory.send("GET", getFetchPageUrl(ref), authenticationManager, null, null));
    }

    public T create(T entity) throws UaException {
        return entityParser.parse(connectionFactory.send("POST", getCreateUrl(), authenticationManager, JSON, write(entity)));
    }

    public T save(T entity) throws UaException {
        return entityParser.parse(connectionFactory.send("PUT", getSaveUrl(entity), authenticationManager, JSON, write(entity)));
    }

    protected byte[] write(T entity) throws UaException {
        if (entityWriter == null) throw new UaException("This resource is read-only");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        entityWriter.write(entity, out);
        return out.toByteArray();
    }

    protected abstract URL getFetchUrl(Reference ref);

    protected abstract URL getFetchPageUrl(EntityListRef<T> ref);

    protected abstract URL getSaveUrl(T resource);

    protected abstract URL getCreateUrl();

    protected abstract URL getPatchUrl(Reference ref);

    protected abstract URL getDeleteUrl(Reference ref);
}
