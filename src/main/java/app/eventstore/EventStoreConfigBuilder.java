package app.eventstore;

/**
 * EventStoreConfigBuilder
 *
 */
abstract class EventStoreConfigBuilder {

    /**
     *
     * @param maxStorageSizeInBytes long
     * @return EventStoreConfigBuilder
     */
    abstract EventStoreConfigBuilder setMaxStorageSizeInBytes(long maxStorageSizeInBytes);

    /**
     *
     * @param loadBatchSize int
     * @return EventStoreConfigBuilder
     */
    abstract EventStoreConfigBuilder setLoadBatchSize(int loadBatchSize);

    /**
     *
     * @param v int
     * @return EventStoreConfigBuilder
     */
    abstract EventStoreConfigBuilder setCriticalSectionEnterTimeoutMs(int v);

    /**
     *
     * @param v long
     * @return EventStoreConfigBuilder
     */
    abstract EventStoreConfigBuilder setEventCleanUpAge(long v);

    /**
     *
     * @return EventStoreConfig
     */
    abstract EventStoreConfig build();

}
