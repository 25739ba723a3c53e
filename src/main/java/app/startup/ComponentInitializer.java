/*
 * Lazily created singleton that finds androidx.startup Initializer classes named in a metadata
 * Bundle and creates each one once. discoverComponents keeps the keys whose value equals the
 * app_module_name string, loads them as classes, keeps the Initializer ones and then starts each
 * one. initializeComponent first creates any dependencies that are still missing, depth first,
 * then calls create with the application context and stores the result. A history set of the
 * classes being built at that moment detects dependency cycles. Failures come out as
 * StartupException.
 */
package app.startup;

import android.content.Context;
import android.os.Bundle;
import androidx.startup.Initializer;
import androidx.startup.StartupException;
import androidx.tracing.Trace;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import ru.quavilio.epubreader.R;

public final class ComponentInitializer
{
    /**
     * Volatile, together with the second check under lock in getInstance, so no thread sees a
     * partly built instance and only one is ever created.
     */
    public static volatile ComponentInitializer instance;
    public static final Object lock = new Object();

    public final Context appContext;
    public final HashSet<Class<? extends Initializer>> componentClasses;
    /**
     * Results of create, keyed by class; the code tests containsKey, so a stored null result still
     * counts as done.
     */
    public final HashMap<Class<? extends Initializer>, Object> components;

    public static ComponentInitializer getInstance(Context context)
    {
        if (instance == null)
        {
            synchronized (lock)
            {
                if (instance == null) instance = new ComponentInitializer(context);
            }
        }

        return instance;
    }

    public ComponentInitializer(Context context)
	{
        // Only the application context is kept, and every create call receives it.
        this.appContext = context.getApplicationContext();
        this.componentClasses = new HashSet<>();
        this.components = new HashMap<>();
	}

    public final void discoverComponents(Bundle metadata)
	{
        String filter = this.appContext.getString(R.string.app_module_name);
        // A null bundle makes discovery do nothing.
        if (metadata != null)
		{
            try
			{
                // One history set is shared by all top-level starts, and it holds only the classes
                // whose creation is in progress.
                final HashSet<Class<?>> discoveryHistory = new HashSet<>();
                for (String key : metadata.keySet())
				{
                    // A key counts only when its value equals the module name string; keys with
                    // any other value are ignored.
                    if (filter.equals(metadata.getString(key, null)))
					{
                        // An unknown class name aborts discovery with StartupException. Classes
                        // that are not Initializer are skipped silently.
                        final Class<?> discoveredClass = Class.forName(key);

                        if (Initializer.class.isAssignableFrom(discoveredClass))
                            this.componentClasses.add((Class<? extends Initializer>) discoveredClass);
					}
				}

                // A class already created as another's dependency comes back from components
                // instead of being created twice.
                for (Class<? extends Initializer> component : this.componentClasses)
                    this.initializeComponent(component, discoveryHistory);
			}
            catch (ClassNotFoundException cause)
			{
                throw new StartupException(cause);
			}
		}
	}

    public final Object initializeComponent(Class<? extends Initializer> componentClass, HashSet<Class<?>> discoveryHistory)
    {
        try
		{
            if (Trace.isEnabled())
                Trace.beginSection(componentClass.getSimpleName());

            // Example: if A depends on B and B on A, starting A adds A to history, recurses into
            // B, and B's recursion finds A still there and throws.
            if (discoveryHistory.contains(componentClass))
                throw new IllegalStateException("Cannot initialize " + componentClass.getName() + ". Cycle detected.");

			Object result;
			if (!this.components.containsKey(componentClass))
			{
                discoveryHistory.add(componentClass);

                try
                {
                    final Initializer component = componentClass.getDeclaredConstructor().newInstance();
                    final List<Class<? extends Initializer>> dependencies = component.dependencies();
                    if (!dependencies.isEmpty())
				    {
					    for (Class<? extends Initializer> dependency : dependencies)
					    {
						    if (!this.components.containsKey(dependency))
							    this.initializeComponent(dependency, discoveryHistory);
					    }
				    }

                    result = component.create(this.appContext);

                    // Removed only on success; when creation fails the exception propagates and
                    // the class stays in history.
                    discoveryHistory.remove(componentClass);
                    this.components.put(componentClass, result);
                }
                catch (Throwable cause)
                {
                    // This also wraps anything thrown from a dependency, including a nested cycle
                    // error or StartupException, so a failure deep in a chain arrives wrapped once
                    // per level.
                    throw new StartupException(cause);
                }
			}
			else
                result = this.components.get(componentClass);

			return result;
		}
		finally
		{
            // Runs on every exit from the method, including the cycle and failure throws.
            Trace.endSection();
		}
	}
}
