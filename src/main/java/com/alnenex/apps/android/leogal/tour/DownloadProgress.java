/*
 * Holds one file's fixed identity (id, file name, title, timestamp, sequence) plus a changing
 * download state: completed count, percent and finished flag. The state fields are volatile, so a
 * write from one thread is seen by later reads on other threads.
 */
package com.alnenex.apps.android.leogal.tour;

public class DownloadProgress {

    private final String id;
    private final String file;
    private final String title;
    /**
     * Returned by getLastModified; Tour compares these values to keep the newest date for each
     * file name.
     */
    private final long timestamp;
    private final long sequence;

    private volatile boolean finished;
    private volatile int completedCount;
    private volatile float percent;

    public float getPercent() {
        return this.percent;
    }

    public DownloadProgress(String id, String file, String title, long timestamp, long sequence) {
        this.id = id;
        this.file = file;
        this.title = title;
        this.timestamp = timestamp;
        this.sequence = sequence;
    }

    /**
     * A negative completed count or a total of zero or less sets both count and percent to 0.
     * Otherwise percent is completed times 100 over total, e.g. 3 of 8 gives 37.5. No cap is
     * applied, so 10 of 8 gives 125.
     */
    public void updateProgress(int completedCount, int totalCount) {
        float percentLocal;
        if(totalCount <= 0 || completedCount < 0) {
            this.completedCount = 0;
            percentLocal = 0;
        }
        else {
            this.completedCount = completedCount;
            // The 100.0f literal forces float division; with integer division 3 of 8 would give 37
            // instead of 37.5.
            percentLocal = completedCount * 100.0f / totalCount;
        }
        this.percent = percentLocal;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public String getId() {
        return this.id;
    }

    public int getCompletedCount() {
        return this.completedCount;
    }

    public long getSequence() {
        return sequence;
    }

    public long getLastModified() {
        return timestamp;
    }

    public String getTitle() {
        return title;
    }

    public boolean isFinished() {
        return this.finished;
    }

    public String getFileName() {
        return this.file;
    }
}
