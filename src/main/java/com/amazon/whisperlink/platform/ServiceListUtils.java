/*
 * Static helpers that compare two snapshots of service endpoints using ServiceEndpoint.equals:
 * which old endpoints are gone, which current ones are new, and which surviving ones changed given
 * property values.
 */
package com.amazon.whisperlink.platform;

import com.amazon.whisperplay.ServiceEndpoint;

import java.util.ArrayList;
import java.util.List;

public class ServiceListUtils {
    private ServiceListUtils() {
    }

    public static List<ServiceEndpoint> subtractServices(List<ServiceEndpoint> currentServices, List<ServiceEndpoint> oldServices) {
        // Returns the items of oldServices that are not in currentServices, using
        // ServiceEndpoint.equals. For example, current [A,B] and old [B,C] give [C].
        List<ServiceEndpoint> result = new ArrayList<>(oldServices);
        result.removeAll(currentServices);
        return result;
    }

    /**
     * Example with key "name": old A has name x, current A has name y, so the result is the old A
     * object, not the current one; with no keys the result is always empty.
     */
    public static List<ServiceEndpoint> filterChanged(List<ServiceEndpoint> currentServices, List<ServiceEndpoint> oldServices, String... keys) {
        List<ServiceEndpoint> result = new ArrayList<>();
        for (ServiceEndpoint endpoint : oldServices) {
            // indexOf matches by equals, so an endpoint counts as present even if its properties
            // differ; only the first match is compared.
            int index = currentServices.indexOf(endpoint);
            if (index != -1) {
                ServiceEndpoint current = currentServices.get(index);
                for (String key : keys) {
                    if (!equalsNullable(current.getProperties().getValue(key), endpoint.getProperties().getValue(key))) {
                        result.add(endpoint);
                        // break stops at the first differing key, so an endpoint with several
                        // changed keys is added once.
                        break;
                    }
                }
            }
        }
        return result;
    }

    private static boolean equalsNullable(String first, String second) {
        // Two nulls count as equal, and exactly one null counts as different.
        if (first == null && second == null) {
            return true;
        }
        if (first == null || second == null) {
            return false;
        }
        return first.equals(second);
    }

    public static List<ServiceEndpoint> removeServices(List<ServiceEndpoint> currentServices, List<ServiceEndpoint> oldServices) {
        // Returns currentServices minus oldServices. For example, [A,B] minus [B,C] gives [A].
        List<ServiceEndpoint> result = new ArrayList<>(currentServices);
        result.removeAll(oldServices);
        return result;
    }
}
