package com.amazon.whisperlink.platform;

import com.amazon.whisperplay.ServiceEndpoint;

import java.util.ArrayList;
import java.util.List;

public class ServiceListUtils {
    private ServiceListUtils() {
    }

    public static List<ServiceEndpoint> subtractServices(List<ServiceEndpoint> list, List<ServiceEndpoint> list2) {
        // Returns the items of list2 that are not in list, using ServiceEndpoint.equals. For
        // example, list [A,B] and list2 [B,C] give [C].
        List<ServiceEndpoint> arrayList = new ArrayList(list2);
        arrayList.removeAll(list);
        return arrayList;
    }

    public static List<ServiceEndpoint> filterChanged(List<ServiceEndpoint> list, List<ServiceEndpoint> list2, String... strArr) {
        List<ServiceEndpoint> arrayList = new ArrayList();
        // Only endpoints present in both lists are checked. Each one is added at most once, when
        // any named property differs. Two nulls count as equal, and with no keys the result is
        // empty.
        for (ServiceEndpoint endpoint : list2) {
            int indexOf = list.indexOf(endpoint);
            if (indexOf != -1) {
                ServiceEndpoint previous = (ServiceEndpoint) list.get(indexOf);
                for (String key : strArr) {
                    if (!equalsNullable(previous.getProperties().getValue(key), endpoint.getProperties().getValue(key))) {
                        arrayList.add(endpoint);
                        break;
                    }
                }
            }
        }
        return arrayList;
    }

    private static boolean equalsNullable(String str, String str2) {
        if (str == null && str2 == null) {
            return true;
        }
        if (str == null || str2 == null) {
            return false;
        }
        return str.equals(str2);
    }

    public static List<ServiceEndpoint> removeServices(List<ServiceEndpoint> list, List<ServiceEndpoint> list2) {
        // Returns list minus list2. For example, [A,B] minus [B,C] gives [A].
        List<ServiceEndpoint> arrayList = new ArrayList(list);
        arrayList.removeAll(list2);
        return arrayList;
    }
}
