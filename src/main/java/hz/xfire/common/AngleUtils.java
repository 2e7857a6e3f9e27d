package hz.xfire.common;

public class AngleUtils {
	/**
	 * Octant 0..7 counter-clockwise from +x (0 right, 2 up, 4 left, 6 down), each the 45-degree
	 * sector centred on its direction.
	 */
	public static int getOctant(float x, float y) {
		return (int) Math.round(Math.toDegrees(Math.atan2(y, x)) / 45) & 7;
	}
}
