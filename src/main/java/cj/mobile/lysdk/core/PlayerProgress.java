package cj.mobile.lysdk.core;

/**
 * {@link PriceProvider} backed by a {@link PlayerHolder}.
 * <p>
 * Reports the holder's stored value and the media player's current position;
 * both are {@code null} once the holder has been released.
 */
public final class PlayerProgress implements PriceProvider {

    /** The owner player wrapper. */
    public final PlayerHolder player;

    /**
     * @param owner the player wrapper this provider observes.
     */
    public PlayerProgress(PlayerHolder owner) {
        this.player = owner;
    }

    @Override
    public final Integer getPrice() {
        // Both values turn null after release, so callers never read a released player.
        return player.released ? null : player.durationMs;
    }

    @Override
    public final Integer getFloorPrice() {
        if (!player.released) {
            // Any failure from the player, such as an invalid state, yields null instead of a
            // position.
            try {
                return player.mediaPlayer.getCurrentPosition();
            } catch (Throwable ignored) {
            }
        }
        return null;
    }
}
