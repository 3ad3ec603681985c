package com.tv.core.view;

/** Shows the progress of the update download. */
public interface IDownloadView {

    void setProgress(int progress);

    void setDownloadException(String msg);
}
