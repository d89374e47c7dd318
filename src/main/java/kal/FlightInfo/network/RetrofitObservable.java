package kal.FlightInfo.network;

import java.util.Observable;

/**
 * App-wide observable that tells the screens when a background load finished: Boolean.TRUE when
 * the language pack is ready, or the Throwable it failed with.
 */
public class RetrofitObservable extends Observable {
    private static RetrofitObservable instance;

    public static synchronized RetrofitObservable getInstance() {
        if (instance == null) {
            instance = new RetrofitObservable();
        }
        return instance;
    }

    /**
     * Every registered observer gets the response, on the calling thread.
     */
    public void notifyObserverWithResponse(Object response) {
        setChanged();
        notifyObservers(response);
    }
}
