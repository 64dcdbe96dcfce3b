/*
 * Static helpers that fold, group, search, filter, key, map and combine lists, collections and
 * arrays using callbacks supplied by the caller. ValueCallback carries single-argument work such
 * as keys, tests and mappings, and BiConverter carries two-argument work such as folding and
 * matching. The methods that return lists or maps build new ones, except exclude, which may return
 * its source list. No method keeps state between calls.
 */
package app.ad;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectionUtils {

    /**
     * Folds from left to right: each element and the running result go into converter, and its
     * output becomes the new result. A null or empty list returns initialValue untouched. Summing
     * [1,2,3] from 0 gives 1, then 3, then 6.
     */
    public static <ELE, OUT> OUT reduce(List<ELE> eles, OUT initialValue, BiConverter<ELE, OUT, OUT> converter) {

        OUT result = initialValue;
        if (!isEmpty(eles)) {
            for (ELE ele : eles) {
                result = converter.convert(ele, result);
            }
        }

        return result;
    }

    /**
     * Elements keep their encounter order inside each group. A null key is allowed by HashMap and
     * forms its own group. The list itself must not be null, because it is iterated directly.
     */
    public static <E, T> Map<T, List<E>> groupBy(List<E> list, ValueCallback<E, T> keyCallback) {
        Map<T, List<E>> result = new HashMap<>();
        for(E e : list) {
            T key = keyCallback.apply(e);
            if (result.get(key) != null) {
                result.get(key).add(e);
            } else  {
                List<E> group = new ArrayList<>();
                group.add(e);
                result.put(key, group);
            }
        }

        return result;
    }

    /**
     * Returns the first element for which condition yields true, or null when none does. A
     * matching null element also returns null, so the two cases look the same to the caller.
     */
    public static <E> E find(Collection<E> collection, ValueCallback<E, Boolean> condition) {
        for (E ele : collection) {
            if (condition.apply(ele)) {
                return ele;
            }
        }

        return null;
    }

    public static <E> List<E> filter(Collection<E> collection, ValueCallback<E, Boolean> condition) {
        List<E> result = new ArrayList<>();
        for (E ele : collection) {
            if (condition.apply(ele)) {
                result.add(ele);
            }
        }

        return result;
    }

    /**
     * When two values share a key, the later value overwrites the earlier one, so the map can hold
     * fewer entries than the collection.
     */
    public static <K, V> Map<K, V> toMap(Collection<V> collection, ValueCallback<V, K> keyCallback) {
        Map<K, V> result = new HashMap<>();
        for(V v : collection) {
            result.put(keyCallback.apply(v), v);
        }

        return result;
    }

    /**
     * 将 collection 中的元素从一种类型转换成另一种类型
     */
    public static <I, O> List<O> map(Collection<I> collection, ValueCallback<I, O> mapper) {
        // A null collection is treated as empty here, unlike filter and toMap, which iterate it
        // directly.
        if(isEmpty(collection)) {
            return new ArrayList<>();
        } else {
            List<O> result = new ArrayList<>();
            for (I i : collection) {
                result.add(mapper.apply(i));
            }

            return result;
        }
    }

    /**
     * 交集
     */
    public static List intersection(List list1, List list2) {
        // Collections.copy needs a destination at least as long as the source, so a list of
        // list1.size() nulls is built first and then overwritten. retainAll keeps every copy of a
        // list1 element that also appears in list2.
        List list = new ArrayList(Arrays.asList(new Object[list1.size()]));
        Collections.copy(list, list1);
        list.retainAll(list2);

        return list;
    }

    /**
     * 并集
     */
    public static List union(List list1, List list2) {
        List list = new ArrayList(Arrays.asList(new Object[list1.size()]));
        Collections.copy(list, list1);
        // Duplicates are kept, so the union of [1,2] and [2,3] is [1,2,2,3].
        list.addAll(list2);

        return list;
    }

    /**
     * 差集
     */
    public static List difference(List list1, List list2) {
        List list = new ArrayList((Arrays.asList(new Object[list1.size()])));
        Collections.copy(list, list1);
        // removeAll drops every occurrence of each list2 element, not just one.
        list.removeAll(list2);

        return list;
    }

    /**
     * 排除
     * @param comparator  当comparator返回true的时候， 把ele移除
     */
    public static <T, P> List<T> exclude(List<T> source, List<P> exclude, BiConverter<T, P, Boolean> comparator) {
        // When either list is null or empty, source itself is returned rather than a copy.
        if (!isEmpty(source) && !isEmpty(exclude)) {
            List<T> result = new ArrayList<>(source);
            for (T s : source) {
                for(P ex : exclude){
                    if(comparator.convert(s, ex)) {
                        // remove(s) drops only the first element equal to s from the copy, so each
                        // of several equal source elements removes one entry. The break stops at
                        // the first exclude entry that matches.
                        result.remove(s);
                        break;
                    }
                }
            }

            return result;
        }

        return source;
    }

    /**
     * 判断ele是否包含在eles中
     */
    public static <E> boolean contains(E ele, E... eles) {
        // The comparison uses ele.equals, so a null ele always yields false, even when eles
        // contains null.
        if (ele != null && !isEmptyArray(eles)) {
            for (E e : eles) {
                if (ele.equals(e)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 随机从list中选出一个元素
     */
    public static <E> E randomElement(List<E> list) {
        if (list == null || list.size() == 0) {
            return null;
        } else {
            // Math.random() lies in [0,1), so the index falls in 0..size-1. For example, size 3
            // with 0.9 gives (int)2.7 = 2.
            int index = (int) (list.size() * Math.random());

            return list.get(index);
        }
    }

    @SafeVarargs
    public static <E> ArrayList<E> asArrayList(E... eles) {
        ArrayList<E> ret = new ArrayList<>();
        if (eles != null) {
            Collections.addAll(ret, eles);
        }
        return ret;
    }

    public static <K, V> Map<K, V> newHashMap() {
        return new HashMap<>();
    }

    public static <E> boolean isEmpty(Collection<E> eles) {
        return  eles == null || eles.isEmpty();
    }

    public static <E> boolean isEmptyArray(E[] eles) {
        return eles == null || eles.length == 0;
    }

}
