/*
 * Supplies a price and a floor price, either of which may be null.
 */
package cj.mobile.lysdk.core;

/**
 * 视频进度来源：时长与当前位置（毫秒），播放器释放后为 null。
 */
public interface PriceProvider {
    Integer getPrice();

    Integer getFloorPrice();
}
