package dorvara.aplicaciones.bmovil.classes.common;

import android.os.Build;

import java.io.File;

/**
 * Root check of the device: a build signed with test keys, or an su binary or superuser app in
 * the usual places, counts as rooted.
 */
public final class UtilsRoot {

	private static final String[] SU_PATHS = {
			"/system/app/Superuser.apk",
			"/sbin/su",
			"/system/bin/su",
			"/system/xbin/su",
			"/data/local/xbin/su",
			"/data/local/bin/su",
			"/system/sd/xbin/su",
			"/system/bin/failsafe/su",
			"/data/local/su",
			"/su/bin/su"
	};

	private UtilsRoot() {
	}

	public static boolean isDeviceRooted() {
		final String tags = Build.TAGS;
		if (tags != null && tags.contains("test-keys")) {
			return true;
		}
		for (final String path : SU_PATHS) {
			if (new File(path).exists()) {
				return true;
			}
		}
		return false;
	}
}
