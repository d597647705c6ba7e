package stubserver;

/**
 * Stub server: the calls of PriceApi, SearchApi, StoreApi, ExpressApi, NoticeApi and NewsApi.
 */
final class ShopRoutes {

    private ShopRoutes() {
    }

    static void register(StubServer s) {
    }
}
