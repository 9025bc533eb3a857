/*
 * Tests BeanMonitorAdapter, which follows a ProgressMonitorMXBean through its attribute change
 * notifications and replays the steps on a local progress monitor. A Task bean is registered on
 * the platform MBean server, reached through an MXBean proxy and moved through its steps; the
 * stream monitor's printed lines show what the adapter forwarded, and closing the adapter stops
 * the forwarding.
 */
package com.valronix.util.progressmonitor.impl;

import static org.junit.jupiter.api.Assertions.*;

import com.valronix.util.progressmonitor.streams.StreamProgressMonitor;

import java.io.ByteArrayOutputStream;
import java.lang.management.ManagementFactory;
import java.util.List;

import javax.management.AttributeChangeNotification;
import javax.management.JMX;
import javax.management.MBeanServer;
import javax.management.NotificationBroadcasterSupport;
import javax.management.NotificationEmitter;
import javax.management.ObjectName;

import org.junit.jupiter.api.Test;

class BeanMonitorAdapterTest {
    /** A published task's progress, as a process would publish it. */
    public static class Task extends NotificationBroadcasterSupport implements ProgressMonitorMXBean {
        int step;
        String name;
        private long sequence;

        @Override
        public int getCurrentStep() {
            return step;
        }

        @Override
        public int getNumberOfSteps() {
            return 5;
        }

        @Override
        public String getStepName() {
            return name;
        }

        void move(int step, String name, String attribute) {
            this.step = step;
            this.name = name;
            // The notification carries the changed attribute's name and, as its new value, the
            // step name.
            sendNotification(new AttributeChangeNotification(this, ++sequence, 0, "", attribute, "String", null, name));
        }
    }

    @Test
    void followsTheBean() throws Exception {
        MBeanServer server = ManagementFactory.getPlatformMBeanServer();
        ObjectName objectName = new ObjectName("com.valronix.test:type=Task");
        Task task = new Task();
        server.registerMBean(task, objectName);
        try {
            // The proxy is created with notification support, which is why it can be cast to
            // NotificationEmitter for the adapter to listen on.
            ProgressMonitorMXBean proxy = JMX.newMXBeanProxy(server, objectName, ProgressMonitorMXBean.class, true);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            BeanMonitorAdapter adapter = new BeanMonitorAdapter(proxy, (NotificationEmitter) proxy,
                    new StreamProgressMonitor(null, out, true, false));
            // The CurrentStep notification prints nothing. The local monitor counts one step fewer
            // than the bean, so bean step 2 of 5 prints as 1/4, a rename within a step reprints
            // the same counter, and the jump from step 2 to step 4 passes an unnamed " (2/4)"
            // before "save (3/4)".
            task.move(2, "ignored", "CurrentStep");
            task.move(2, "load", "CurrentStepName");
            task.move(2, "load all", "CurrentStepName");
            task.move(4, "save", "CurrentStepName");
            adapter.close();
            // After close this move prints no line.
            task.move(5, "after close", "CurrentStepName");
            assertEquals(List.of("load (1/4)", "load all (1/4)", " (2/4)", "save (3/4)"), List.of(out.toString().split("\n")));
        } finally {
            // Unregistering in finally frees the fixed object name for later tests in the same
            // JVM.
            server.unregisterMBean(objectName);
        }
    }
}
