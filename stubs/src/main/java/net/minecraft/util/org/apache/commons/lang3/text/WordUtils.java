// Stand-in for the commons-lang3 copy the host carries under its own package: hands on to commons-lang3.
package net.minecraft.util.org.apache.commons.lang3.text;

public class WordUtils {
	@SuppressWarnings("deprecation")
	public static String capitalizeFully(String str) {
		return org.apache.commons.lang3.text.WordUtils.capitalizeFully(str);
	}
}
