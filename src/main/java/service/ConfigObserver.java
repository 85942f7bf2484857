package service;

/** Told after each reload of the voices: the holder reads the chosen voices again. */
public class ConfigObserver implements Runnable {
    private final ConfigHolder holder;

    public ConfigObserver(ConfigHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.reload();
    }
}
