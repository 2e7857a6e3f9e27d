/*
 * Stand-in for the ad service: it shows no ads.
 */
package hz.xfire.ads;

public class AdHelper {
}
