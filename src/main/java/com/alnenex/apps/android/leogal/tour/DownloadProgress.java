package com.alnenex.apps.android.leogal.tour;

public class DownloadProgress {

    private final String name;
    private final String path;
    private final String url;
    private final long totalBytes;
    private final long downloadedBytes;

    /**
     * These three are volatile so progress written on one thread is visible to readers on another
     * without locking.
     */
    private volatile boolean finished;
    private volatile int completedCount;
    private volatile float percent;

    public float getPercent() {
        return this.percent;
    }

    public DownloadProgress(String name, String path, String url, long totalBytes, long downloadedBytes) {
        this.name = name;
        this.path = path;
        this.url = url;
        this.totalBytes = totalBytes;
        this.downloadedBytes = downloadedBytes;
    }

    /**
     * A non-positive total or a negative count resets to zero, which avoids dividing by zero.
     * Example: 3 of 12 gives 25.0; a count above the total gives more than 100.
     */
    public void updateProgress(int completedCount, int totalCount) {
        float percentLocal;
        if(totalCount <= 0 || completedCount < 0) {
            this.completedCount = 0;
            percentLocal = 0;
        }
        else {
            this.completedCount = completedCount;
            percentLocal = completedCount * 100.0f / totalCount;
        }
        // Percent is written once, after it is fully computed.
        this.percent = percentLocal;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public String getName() {
        return this.name;
    }

    public int getCompletedCount() {
        return this.completedCount;
    }

    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public String getUrl() {
        return url;
    }

    public boolean isFinished() {
        return this.finished;
    }

    public String getPath() {
        return this.path;
    }
}
