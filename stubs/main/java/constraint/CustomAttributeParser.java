// Stand-in for ConstraintLayout's ConstraintAttribute.parse (AppHelper.loadConstraintSet; library piece).
package constraint;

import android.content.Context;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;

public final class CustomAttributeParser {
    public static void parse(Context context, XmlPullParser parser, HashMap custom) {
    }
}
