package app.assetpack;

import app.core.LazyValue;

/**
 * Fetches asset packs through the pack source (the Play Store's service or the local one) on the
 * executor; both are obtained on first use.
 */
public final class PackDownloader {
    /**
     * Locator and storage come ready-made; only the source and executor are lazy.
     */
    public final PackLocator packLocator;
    public final LazyValue packSource;
    public final PackStorage packStorage;
    public final LazyValue executor;

    public PackDownloader(PackLocator packLocator, LazyValue packSource, PackStorage packStorage, LazyValue executor) {
        this.packLocator = packLocator;
        this.packSource = packSource;
        this.packStorage = packStorage;
        this.executor = executor;
    }
}
