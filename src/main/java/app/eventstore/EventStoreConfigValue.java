/*
 * Immutable value holding four event-store settings: maximum storage in bytes, load batch size,
 * critical-section enter timeout in milliseconds and event clean-up age. The constructor sets them
 * once and the EventStoreConfig getters read them back. equals and hashCode both use exactly these
 * four values, so equal configs hash alike.
 */
package app.eventstore;

/**
 * EventStoreConfigValue
 *
 */
final class EventStoreConfigValue extends EventStoreConfig {

    /**
     * ストレージ最大サイズ（byte）
     */
    private final long maxStorageSizeInBytes;

    /**
     * ロードバッチサイズ
     */
    private final int loadBatchSize;

    /**
     * タイムアウト（ミリ秒）
     */
    private final int criticalSectionEnterTimeoutMs;

    /**
     * イベントの消去期間
     */
    private final long eventCleanUpAge;

    /**
     * コンストラクタ
     *
     * @param maxStorageSizeInBytes           long
     * @param loadBatchSize                   int
     * @param criticalSectionEnterTimeoutMs   int
     * @param eventCleanUpAge                 long
     */
    EventStoreConfigValue(
            long maxStorageSizeInBytes,
            int loadBatchSize,
            int criticalSectionEnterTimeoutMs,
            long eventCleanUpAge) {
        this.maxStorageSizeInBytes = maxStorageSizeInBytes;
        this.loadBatchSize = loadBatchSize;
        this.criticalSectionEnterTimeoutMs = criticalSectionEnterTimeoutMs;
        this.eventCleanUpAge = eventCleanUpAge;
    }

    /**
     * タイムアウト（ミリ秒）を返す
     *
     * @return タイムアウト（ミリ秒）
     */
    @Override
    int getCriticalSectionEnterTimeoutMs() {
        return criticalSectionEnterTimeoutMs;
    }

    /**
     * イベントの消去期間を返す
     *
     * @return イベントの消去期間
     */
    @Override
    long getEventCleanUpAge() {
        return eventCleanUpAge;
    }

    /**
     * ロードバッチサイズを返す
     *
     * @return ロードバッチサイズ
     */
    @Override
    int getLoadBatchSize() {
        return loadBatchSize;
    }

    /**
     * ストレージ最大サイズを返す（byte）
     *
     * @return ストレージ最大サイズ（byte）
     */
    @Override
    long getMaxStorageSizeInBytes() {
        return maxStorageSizeInBytes;
    }

    /**
     * equals
     *
     * @param o object
     * @return boolean
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Compares through the getters, so an EventStoreConfig of another subclass holding the
        // same four values counts as equal.
        if (o instanceof EventStoreConfig) {
            EventStoreConfig that = (EventStoreConfig) o;
            return (this.maxStorageSizeInBytes == that.getMaxStorageSizeInBytes())
                    && (this.loadBatchSize == that.getLoadBatchSize())
                    && (this.criticalSectionEnterTimeoutMs == that.getCriticalSectionEnterTimeoutMs())
                    && (this.eventCleanUpAge == that.getEventCleanUpAge());
        }
        return false;
    }

    /**
     * ハッシュコードを返す。
     *
     * @return ハッシュコード
     */
    @Override
    public int hashCode() {
        // Multiply by 1000003 then XOR in each field, in a fixed order; int overflow wraps
        // silently, which is acceptable for a hash.
        int h = 1;
        h *= 1000003;
        // Folds the long into 32 bits by XOR of its halves; e.g. 2^32 + 5 gives 1 ^ 5 = 4 once
        // cast to int.
        h ^= (int) ((maxStorageSizeInBytes >>> 32) ^ maxStorageSizeInBytes);
        h *= 1000003;
        h ^= loadBatchSize;
        h *= 1000003;
        h ^= criticalSectionEnterTimeoutMs;
        h *= 1000003;
        // Same fold as the storage size, but the XOR is done in long arithmetic and the compound
        // assignment narrows back to int, leaving the same low 32 bits.
        h ^= (eventCleanUpAge >>> 32) ^ eventCleanUpAge;
        return h;
    }

    /**
     * オブジェクトを文字列で返す。
     *
     * @return オブジェクト情報文字列
     */
    @Override
    public String toString() {
        return "EventStoreConfig{"
                + "maxStorageSizeInBytes="
                + maxStorageSizeInBytes
                + ", loadBatchSize="
                + loadBatchSize
                + ", criticalSectionEnterTimeoutMs="
                + criticalSectionEnterTimeoutMs
                + ", eventCleanUpAge="
                + eventCleanUpAge
                + "}";
    }
}
