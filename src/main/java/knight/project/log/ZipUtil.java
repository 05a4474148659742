package knight.project.log;

import com.dorvaren.mapp.ZipHelper;

import java.io.IOException;

/**
 * @Class_name：ZipUtil
 * @Description：日志压缩（gzip，见 ZipHelper）
 */
public class ZipUtil {

	/**
	 * The UTF-8 bytes of text, gzip-compressed.
	 */
	public static byte[] compress(String text) {
		try {
			return ZipHelper.compress(text.getBytes("UTF-8"));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
