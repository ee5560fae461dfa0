/*
 * Holds the pieces of a service description as package-private mutable fields. The three lists
 * start empty, so callers can add to them directly.
 */
package com.amazon.whisperlink.platform;

import android.content.Context;

import com.amazon.whisperlink.model.Attribute;
import com.amazon.whisperlink.model.FieldDescriptor;
import com.amazon.whisperlink.model.Property;

import java.util.ArrayList;
import java.util.List;

/**
 * The values a ServiceDescriptionBase is built from.
 */
public class ServiceDescriptionBuilder {
    String id;
    List<Attribute> attributes = new ArrayList<>();
    List<FieldDescriptor> fields = new ArrayList<>();
    List<Property> properties = new ArrayList<>();
    /**
     * Boxed, so flags stay null rather than zero until set.
     */
    Short flags;
    String serviceType;
    String serviceId;
    String serviceName;
    Context context;
    String endpoint;
}
