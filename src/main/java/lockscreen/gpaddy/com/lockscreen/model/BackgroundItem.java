package lockscreen.gpaddy.com.lockscreen.model;

/**
 * One background picture of the chooser, named by its drawable resource id.
 */
public class BackgroundItem {

    private final int resourceId;

    public BackgroundItem(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
