// Stand-in for AndroidX's SimpleArrayMap of wrapped menus (AppHelper.prepareActionMode; library piece).
package collection;

import androidx.collection.SimpleArrayMap;

public final class ArrayMapCache extends SimpleArrayMap<Object, Object> {
}
