/*
 * Copies a builder's settings into final fields and turns them into a core Description on demand.
 * toCoreDescription builds a new Description on each call. It sets only the non-empty lists and a
 * non-null flags value, and the service type falls back to DEFAULT_NAME. getId goes through that
 * conversion, so it reports the builder's id. Subclasses read serviceId, serviceName, context and
 * endpoint directly.
 */
package com.amazon.whisperlink.platform;

import android.content.Context;

import com.amazon.whisperlink.core.ServiceDescription;
import com.amazon.whisperlink.model.Attribute;
import com.amazon.whisperlink.model.Description;
import com.amazon.whisperlink.model.FieldDescriptor;
import com.amazon.whisperlink.model.Property;
import com.amazon.whisperlink.util.StringUtil;
import com.amazon.whisperlink.util.ThriftUtils;

import java.util.List;

public abstract class ServiceDescriptionBase implements ServiceDescription {
    private final String id;
    private final List<Attribute> attributeList;
    private final List<FieldDescriptor> fieldList;
    private final List<Property> propertyList;
    private final Short flags;
    private final String serviceType;

    protected final String serviceId;
    protected final String serviceName;
    protected final Context context;
    protected final String endpoint;

    protected static final String DEFAULT_NAME = "ServiceDescription";

    public ServiceDescriptionBase(ServiceDescriptionBuilder builder) {

        id = builder.id;
        attributeList = builder.attributes;
        fieldList = builder.fields;
        propertyList = builder.properties;
        flags = builder.flags;
        // If the builder gives no service type, DEFAULT_NAME is used, so every Description built
        // here carries a service type.
        serviceType = StringUtil.valueOrDefault(builder.serviceType, DEFAULT_NAME);
        serviceId = builder.serviceId;
        serviceName = builder.serviceName;
        context = builder.context;
        endpoint = builder.endpoint;
    }

    @Override
    public String getEndpoint() {
        return endpoint;
    }

    @Override
    public String getId() {
        return toCoreDescription().getId();
    }

    @Override
    public Description toCoreDescription() {
        Description description = new Description();
        description.setId(id);
        // The three lists are used without a null check, so the builder must supply them non-null.
        // An empty list leaves that Description field unset rather than set to an empty list. Each
        // non-empty list is copied into an array before ThriftUtils.toList.
        if (attributeList.size() != 0) {
            description.setAttributes(ThriftUtils.toList(attributeList.toArray(new Attribute[attributeList.size()])));
        }
        if (fieldList.size() != 0) {
            description.setFields(ThriftUtils.toList(fieldList.toArray(new FieldDescriptor[fieldList.size()])));
        }
        if (propertyList.size() != 0) {
            description.setProperties(ThriftUtils.toList(propertyList.toArray(new Property[propertyList.size()])));
        }
        if (flags != null) {
            description.setFlags(flags);
        }
        description.setServiceType(serviceType);
        return description;
    }
}
