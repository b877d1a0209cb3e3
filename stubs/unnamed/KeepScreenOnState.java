// Stand-in for the wakelock plugin's state type (outside code): whether the screen stays on.
package unnamed;

public class KeepScreenOnState {
    private final Boolean enabled;

    public KeepScreenOnState(Boolean enabled) {
        this.enabled = enabled;
    }

    public Boolean getEnabled() {
        return enabled;
    }
}
