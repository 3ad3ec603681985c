package com.tv.core.view;

/** The main screen, as AppManager holds it. */
public interface MainView {
}
