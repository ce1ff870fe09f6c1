/*
 * Plain mutable holder whose key and data start as "" rather than null and whose status starts at
 * 0, so a fresh instance reads as not being retried; the setters accept any value, null included.
 */
package mobi.zendanix.tj.report.model;

/**
 * One stored collect event picked for replay: its key in the store, its encoded data and its
 * attempt status (0 = not being retried).
 */
public class FailEventData {

    private String key = "";

    private String data = "";

    private int status;

    public FailEventData() {
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
