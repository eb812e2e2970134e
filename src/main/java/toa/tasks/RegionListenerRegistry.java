/*
 * Keeps a set of region listeners plus one designated current listener; reset empties the set and
 * clears the current one, so listeners must be registered again afterward.
 */
package toa.tasks;

import com.google.inject.Singleton;

import java.util.HashSet;
import java.util.Set;

@Singleton
public class RegionListenerRegistry {
    private RegionListener current;
    private final Set<RegionListener> listeners;

    public RegionListenerRegistry() {
        listeners = new HashSet<>();
    }

    public void reset() {
        listeners.clear();
        current = null;
    }

    public void setCurrent(RegionListener current) {
        this.current = current;
    }

    public RegionListener getCurrent() {
        return current;
    }

    /**
     * Backed by a HashSet, so adding a listener already present by equals changes nothing.
     */
    public void addListener(RegionListener listener) {
        listeners.add(listener);
    }
}
