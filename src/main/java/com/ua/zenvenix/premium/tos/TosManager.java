package com.ua.zenvenix.premium.tos;

import com.ua.zenvenix.EntityList;
import com.ua.zenvenix.FetchCallback;
import com.ua.zenvenix.Request;
import com.ua.zenvenix.UaException;

/**
 * Reads the terms of service: one version by its reference, or the list (e.g. only the latest,
 * see {@link TosEntityListRef.Builder#setLatest(boolean)}). The callback forms run on a worker
 * thread and answer on the main thread.
 */
public interface TosManager {

    Tos fetchTos(TosRef ref) throws UaException;

    Request fetchTos(TosRef ref, FetchCallback<Tos> callback);

    EntityList<Tos> fetchTosList(TosEntityListRef ref) throws UaException;

    Request fetchTosList(TosEntityListRef ref, FetchCallback<EntityList<Tos>> callback);
}
