/*
 * Four heartbeat outcomes, each carrying an integer code from 0 for NONE up to 3 for COMBINED.
 */
package app.heartbeat;

public enum HeartBeatResult {
    NONE(0),
    SDK(1),
    GLOBAL(2),
    COMBINED(3);
    
    private final int code;

    private HeartBeatResult(int code) {
        this.code = code;
    }

    public final int getCode() {
        return this.code;
    }
}
