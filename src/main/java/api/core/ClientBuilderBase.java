package api.core;

public class ClientBuilderBase<T extends BaseClient, O> {
}
