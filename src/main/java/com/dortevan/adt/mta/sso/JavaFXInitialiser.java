/*
 * Creates a JFXPanel on the Swing event dispatch thread, which also starts the JavaFX runtime if
 * it is not yet running. Both entry points queue a FutureTask with invokeLater; the synchronous
 * one waits for the panel, passing it first to a caller-supplied consumer, while the deprecated
 * one returns at once. Before building the panel, the provider makes sure the dispatch thread has
 * a context class loader.
 */
package com.dortevan.adt.mta.sso;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.function.Consumer;

import javafx.embed.swing.JFXPanel;

import javax.swing.SwingUtilities;

import org.apache.commons.lang.time.StopWatch;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JavaFXInitialiser {

    private static final Logger log = LoggerFactory.getLogger(JavaFXInitialiser.class);

    /**
     * 
     * Initialise JavaFX asynchronously.
     * 
     * @deprecated 
     * @return null
     */
    @Deprecated
    public static JFXPanel initJavaFX() { 

        log.debug("Initialising JavaFX asynchronously");
        
        // call off to swing event queue
        final FutureTask f = new FutureTask(new JFXPanelProvider());

        // Queued behind pending Swing events; the panel is built later and, with the no-op
        // consumer, discarded.
        SwingUtilities.invokeLater(f);
        
        log.debug("Initialising JavaFX asynchronously - done");
        
        return null;
    }
    
    /**
     * Initialise JavaFX synchronously.
     * 
     * @return Panel
     */
    public static JFXPanel initJavaFX(Consumer<JFXPanel> panelConsumer) {
    	
        log.debug("Initialising JavaFX synchronously");

        final FutureTask<JFXPanel> f = new FutureTask<>(new JFXPanelProvider(panelConsumer));

        // Must not be called on the dispatch thread, because get would then wait for a task queued
        // behind the current one and never return.
        SwingUtilities.invokeLater(f);
        
        try {
            return f.get();
        } catch( InterruptedException | ExecutionException ex ) {
            // Exceptions thrown while creating or configuring the panel arrive here wrapped in an
            // ExecutionException.
            throw new RuntimeException( "Unable to create JFXPanel", ex );
        } finally {
        	log.debug("Initialising JavaFX synchronously - done");
        }
    }

    private static final class JFXPanelProvider implements Callable<JFXPanel> {
        
        private final Consumer<JFXPanel> panelConsumer;

        public JFXPanelProvider() {
            this(( panel ) -> {});
        }

        public JFXPanelProvider(Consumer<JFXPanel> panelConsumer) {
			this.panelConsumer = panelConsumer;
        }

        @Override
        public JFXPanel call() throws Exception {

            // Checked only when assertions are enabled.
            assert SwingUtilities.isEventDispatchThread();

            setContextClassLoader();

            return createAndConfigurePanel();
            
        }
            
        /**
         * Creates the javafx panel in the swing event dispatch thread and configures it with the given consumer.
         * @return the initialised JFXPanel
         */
        private JFXPanel createAndConfigurePanel() {
            log.debug("Creating JFX Panel");
            StopWatch sw = new StopWatch();
            sw.start();
            
            JFXPanel panel = new JFXPanel();
            
            sw.stop();
            log.debug("Configuring JFX Panel ({}ms)", sw.getTime());
            // A commons-lang StopWatch must be reset before it can be started again.
            sw.reset();
            sw.start();
            
            panelConsumer.accept(panel);
            
            sw.stop();
            log.debug("Returning JFX Panel ({}ms)", sw.getTime());
            
            return panel;
        }

        private void setContextClassLoader () {
            
            // make sure context class loader is set.
            
            Thread t = Thread.currentThread();
            // Leaves an existing loader untouched; only a missing one is replaced by this class's
            // loader.
            if ( t.getContextClassLoader() == null ) {
                t.setContextClassLoader(JavaFXInitialiser.class.getClassLoader());
            }
        }
    }
   
}
