package app.transfer.util;

import com.selberio.filetransfer.R;

/**
 * Attribute sets read by the project's custom views, at the indexes their constructors use.
 */
public class LayoutStyleables
{
	/** Its indexes: 0 is matchWidth, 1 is matchHeight and 2 is offset. */
	public static final int[] ComparativeRelativeLayout = R.styleable.ComparativeRelativeLayout;
}
