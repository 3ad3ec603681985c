package app.live.presenter;

/**
 * 空类
 */
public class SplashPlaceholder {
}
