package ValreTor;

import java.lang.reflect.Method;
import java.util.Hashtable;

/**
 * This class encapsulates the metadata needed to locate a method to execute.
 */
class MethodLookup {
    
    public Class targetClass;
    public String name;
    public String alias;
    
    private Hashtable methodCache = null;

    /**
     * Matches by name and argument count only, and a leading OperationContext parameter is not
     * counted. For example, m(OperationContext, String) matches a one-element args array.
     */
    public Method findMethod(String methodName, String[] args) {
        // Create the cache if it's not there already.
        if (this.methodCache == null) {
            methodCache = new Hashtable();
        }
        
        // If there is no target class, then return null.
        if (this.targetClass == null) {
            // A null target returns null before any key is built or cached.
            return null;
        }
        
        // Build a key for this lookup based on the param count.
        String key = methodName + ":" + args.length;

        // Lookup the method in the cache.
        if (methodCache.containsKey(key)) {
            // Only hits are cached, so a miss rescans every public method on each call.
            return (Method)methodCache.get(key);
        }
        
        // It wasn't there, so look it up.
        Method[] methods = this.targetClass.getMethods();
        for (int i = 0; i < methods.length; i++) {
            
            Method method = methods[i];
            // Among overloads with the same count, the first in getMethods order wins, and that
            // order is unspecified.
            if (method.getName().equals(methodName)) {
                
                Class[] params = method.getParameterTypes();
                int paramCount = params.length;
                if (params.length >= 1 && params[0].equals(OperationContext.class)) {
                    paramCount--;
                }
                
                // Could be a match based on the number of params.
                if (paramCount == args.length) {

                    // Cache the method.
                    this.methodCache.put(key, method);
                    return method;                    
                }
            }
        }
        return null;
    }

}
