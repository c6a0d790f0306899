package api.core;

public interface ConnectionFailedListener {
    void onConnectionFailed(f1.b_2 connectionResult);
}
