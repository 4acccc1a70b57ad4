/*
 * A plain data holder with no logic, whose public fields are filled from outside; it carries ad
 * IDs and four numbered package and image pairs.
 */
package video.player.app;

/**
 * One entry of the remote ad configuration that the splash screen fetches.
 */
public class AdUnit {
    public boolean allCheckAd;
    public String appId;
    public String splashInterId;
    public String bannerId;
    public String interId;
    public String nativeId;
    public String packageName1;
    public String nativeImg1;
    public String packageName2;
    public String nativeImg2;
    public String packageName3;
    public String nativeImg3;
    public String packageName4;
    public String nativeImg4;
}
