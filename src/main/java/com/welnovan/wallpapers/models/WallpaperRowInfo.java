/*
 * Holds two WallpaperInfo slots behind plain getters and setters, with no checks; a slot never set
 * stays null.
 */
package com.welnovan.wallpapers.models;

/**
 * One list row of up to two wallpapers.
 */
public class WallpaperRowInfo {
    private WallpaperInfo wallpaper1;
    private WallpaperInfo wallpaper2;

    public WallpaperInfo getWallpaper1() {
        return wallpaper1;
    }

    public void setWallpaper1(WallpaperInfo wallpaper1) {
        this.wallpaper1 = wallpaper1;
    }

    public WallpaperInfo getWallpaper2() {
        return wallpaper2;
    }

    public void setWallpaper2(WallpaperInfo wallpaper2) {
        this.wallpaper2 = wallpaper2;
    }
}
