package app.core.util;

import java.util.ArrayList;
import java.util.List;

/**
 * A mutable holder that pairs a closed flag with a raw list of collected items.
 */
public final class ItemCollector {
   public boolean closed;
   public final List items = new ArrayList();
}
