// Stand-in for the WhisperLink/WhisperPlay SDK (not served by any registry): the processor of a hosted driver. Calls reach it in this process and run the driver's method of that name.
package com.amazon.whisperlink.processor;

import com.amazon.whisperlink.impl.ServiceHandler;

import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;
import org.apache.thrift.protocol.TProtocol;

import java.lang.reflect.Method;

public class GenericProcessor<T> implements TProcessor {
    private final Class<T> driverClass;
    private final T driver;

    public GenericProcessor(Class<T> driverClass, T driver, ServiceHandler handler) {
        this.driverClass = driverClass;
        this.driver = driver;
    }

    public Object invoke(String name, Object... args) throws Exception {
        for (Method method : driverClass.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                return method.invoke(driver, args);
            }
        }
        throw new NoSuchMethodException(driverClass.getName() + "." + name);
    }

    @Override
    public void process(TProtocol in, TProtocol out) throws TException {
        throw new TException("No wire protocol in this stand-in; calls reach " + driverClass.getName() + " through WPServer.call");
    }
}
