/* Stand-in for the client SDK of the web service (not to be had), written from its callers. */
package com.ua.zenvenix.user.profilephoto;

import android.net.Uri;

import com.google.gson.Gson;
import com.ua.zenvenix.FetchCallback;
import com.ua.zenvenix.Request;
import com.ua.zenvenix.SaveCallback;
import com.ua.zenvenix.UaException;
import com.ua.zenvenix.authentication.AuthenticationManager;
import com.ua.zenvenix.concurrent.BaseRequest;
import com.ua.zenvenix.concurrent.FetchRequest;
import com.ua.zenvenix.concurrent.SaveRequest;
import com.ua.zenvenix.internal.ConnectionFactory;
import com.ua.zenvenix.internal.JsonService;
import com.ua.zenvenix.internal.net.UrlBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.util.concurrent.ExecutorService;

/**
 * Reads a user's profile photo and sends a new picture to it, on a worker thread; callbacks come
 * on the main thread.
 */
public class UserProfilePhotoManager extends JsonService {

    private final ExecutorService mExecutorService;

    public UserProfilePhotoManager(ConnectionFactory connectionFactory, AuthenticationManager authenticationManager,
                                   UrlBuilder urlBuilder, Gson gson, ExecutorService executorService) {
        super(connectionFactory, authenticationManager, urlBuilder, gson);
        mExecutorService = executorService;
    }

    public Request fetchCurrentProfilePhoto(final UserProfilePhotoRef ref, FetchCallback<UserProfilePhoto> callback) {
        final FetchRequest<UserProfilePhoto> request = new FetchRequest<>(callback);
        return run(request, new Call() {
            @Override
            public UserProfilePhoto call() throws UaException {
                return request("GET", urlBuilder.buildUserProfilePhotoUrl(ref), null, UserProfilePhotoImpl.class);
            }
        });
    }

    /**
     * Sends the picture at uri (a file) to the photo's own URL.
     */
    public Request updateUserProfilePhoto(final Uri uri, final UserProfilePhoto photo,
                                          SaveCallback<UserProfilePhoto> callback) {
        final SaveRequest<UserProfilePhoto> request = new SaveRequest<>(callback);
        return run(request, new Call() {
            @Override
            public UserProfilePhoto call() throws UaException {
                File file = new File(uri.getPath());
                byte[] image = readFile(file);
                String type = URLConnection.guessContentTypeFromName(file.getName());
                InputStream answer = connectionFactory.send("PUT", urlBuilder.buildUserProfilePhotoUrl(photo.getRef()),
                        authenticationManager, type == null ? "image/jpeg" : type, image);
                return read(answer, UserProfilePhotoImpl.class);
            }
        });
    }

    private interface Call {
        UserProfilePhoto call() throws UaException;
    }

    private Request run(final BaseRequest<UserProfilePhoto> request, final Call call) {
        request.setFuture(mExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    request.done(call.call(), null);
                } catch (UaException e) {
                    request.done(null, e);
                }
            }
        }));
        return request;
    }

    private static byte[] readFile(File file) throws UaException {
        byte[] data = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) break;
                read += n;
            }
            return data;
        } catch (IOException e) {
            throw new UaException("Could not read " + file, e);
        }
    }
}
