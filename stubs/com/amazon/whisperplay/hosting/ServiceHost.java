// Stand-in for the WhisperLink/WhisperPlay SDK (not served by any registry): the hosting API.
package com.amazon.whisperplay.hosting;

import com.amazon.whisperplay.ServiceEndpoint;
import com.amazon.whisperplay.ServiceException;

public interface ServiceHost extends HostingController {
    <T> ServiceEndpoint hostService(ServiceConfiguration serviceConfig, Class<T> driverClass, T driver) throws ServiceException;

    <T> ServiceEndpoint hostService(ServiceConfiguration serviceConfig, Class<T> driverClass, T driver, ServiceStateListener stateChangeListener) throws ServiceException;

    <T> ServiceEndpoint hostServiceById(String serviceId, Class<T> driverClass, T driver) throws ServiceException;

    <T> ServiceEndpoint hostServiceById(String serviceId, Class<T> driverClass, T driver, ServiceStateListener stateChangeListener) throws ServiceException;

    void stopService(ServiceEndpoint endpoint);

    void stopService(String serviceId);

    ClientInfo getClientInfo();
}
