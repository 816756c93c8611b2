// Stand-in for ShareSDK's stored account data (cn.sharesdk.framework.PlatformDb). The stand-in
// never signs in, so it holds nothing.
package cn.sharesdk.framework;

public class PlatformDb {

	public String get(String key) {
		return null;
	}
}
