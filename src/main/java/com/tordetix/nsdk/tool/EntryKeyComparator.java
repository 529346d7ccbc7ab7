/*
 * Orders map entries by their String keys in natural order, for sorting raw lists of entries. A
 * null key or a non-entry element fails with an exception.
 */
package com.tordetix.nsdk.tool;

import java.util.Comparator;
import java.util.Map.Entry;

final class EntryKeyComparator implements Comparator
{
    public int compareByKey(final Entry<String, Object> firstEntry, final Entry<String, Object> secondEntry) {
        return firstEntry.getKey().compareTo(secondEntry.getKey());
    }

    @Override
    public int compare(final Object o1, final Object o2) {
        return this.compareByKey((Entry<String, Object>)o1, (Entry<String, Object>)o2);
    }
}
