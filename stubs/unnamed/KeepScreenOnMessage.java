// Stand-in for the wakelock plugin's message type (outside code): whether the screen is to stay on.
package unnamed;

public class KeepScreenOnMessage {
    private final Boolean enabled;

    public KeepScreenOnMessage(Boolean enabled) {
        this.enabled = enabled;
    }

    public Boolean getEnabled() {
        return enabled;
    }
}
