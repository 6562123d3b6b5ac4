/* Part of the LightLife replacement server (see StubServer): registers every endpoint group. */
package stubserver;

final class Endpoints {

    private Endpoints() {
    }

    static void register(StubServer server) {
        StartEndpoints.register(server);
        AccountEndpoints.register(server);
        MenuEndpoints.register(server);
        SpecialEndpoints.register(server);
        FoodEndpoints.register(server);
        TimerEndpoints.register(server);
        EatingEndpoints.register(server);
        MoodServiceEndpoints.register(server);
    }
}
