package brirora.dj.rock;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.net.CookieHandler;
import java.net.CookieManager;

/**
 * Clase encargada de utilizar el sistema de volley con una única cola de peticiones.
 * Práctica pura de patrón singleton.
 */
public final class VolleySingleton {
    // Definición de variables de clase.
    private static VolleySingleton instance;
    private RequestQueue requestQueue;
    /**
     * Static, so it keeps the application context, not an activity, for the whole process.
     */
    private static Context appContext;
    // Definición del constructor de clase para que sea privado y no se use un constructor sin parámetros.
    private VolleySingleton(Context context) {
        appContext = context;   // Emparejamiento del contexto a utilizar al de nuestro VolleySingleton para trabajar con él.
        requestQueue = getRequestQueue();   // Emparejamiento de la cola de peticiones a utilizar con nuestro VolleySingleton.
        // Replaces the process-wide default cookie handler each time an instance is created; with
        // the singleton that is once.
        CookieHandler.setDefault(new CookieManager());  // Se establece un CookieManager como manejador de cookies por defecto.
    }
    /** Método creador de la instancia única de la clase en cuestión. */
    public static synchronized VolleySingleton getInstance(Context context) {
        // Comprobación de si ya hay una instancia definida de la clase actual.
        if(instance == null) {
            /* La instancia del singleton se crea con el contexto de la aplicación,
             * que actúa como contexto de todas las peticiones que se realicen con ella. */
            instance = new VolleySingleton(context.getApplicationContext());
        }
        // Se devuelve la instancia única.
        return instance;
    }
    // Método que añade una nueva petición a la cola.
    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }
    // Método que devuelve la cola de peticiones, creándola si aún no existe.
    public RequestQueue getRequestQueue() {
        // Comprobación de si aún no hay una cola definida en nuestra referencia.
        if(requestQueue == null) {
            /* Creación de la cola de peticiones con Volley haciendo uso del método estático newRequestQueue
             * aportado por la clase Volley, que se guarda en el campo requestQueue.
             * Para ello, se pasa como parámetro el applicationContext de la app. */
            requestQueue = Volley.newRequestQueue(appContext.getApplicationContext());
        }
        // Devolución de la cola de peticiones.
        return requestQueue;
    }
}
