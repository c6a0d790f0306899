package api.core;

public class ClientKeyBase<C extends BaseClient> {
}
