package brirora.dj.rock;

/** Clase con los parámetros obtenidos de un JSON. */

public class JSONParametros {
    // Definición de campos necesarios para los datos a guardar.
    private String primera_red, segunda_red, tercera_red, primera_red_final, segunda_red_final, tercera_red_final, url_cross_gp; // Redes y url de cross promotion.
    /**
     * All values are kept as raw strings; callers must parse the times and flags themselves.
     */
    private String url_imagen_cross, t_sin_anuncios, t_sin_anuncios_inicial, t_sin_anuncios_final, anuncio_home; // Imagen y datos de anuncios.
    // Constructor que inicializa los campos anteriores.
    public JSONParametros(
        String primera_red_,
        String segunda_red_,
        String tercera_red_,
        String primera_red_final_,
        String segunda_red_final_,
        String tercera_red_final_,
        String url_cross_gp_,
        String url_imagen_cross_,
        String t_sin_anuncios_,
        String t_sin_anuncios_inicial_,
        String t_sin_anuncios_final_,
        String anuncio_home_
    ) {
        primera_red = primera_red_;
        segunda_red = segunda_red_;
        tercera_red = tercera_red_;
        primera_red_final = primera_red_final_;
        segunda_red_final = segunda_red_final_;
        tercera_red_final = tercera_red_final_;
        url_cross_gp = url_cross_gp_;           // Url de cross promotion.
        url_imagen_cross = url_imagen_cross_;   // Url de la imagen de cross promotion.
        t_sin_anuncios = t_sin_anuncios_;
        t_sin_anuncios_inicial = t_sin_anuncios_inicial_;
        t_sin_anuncios_final = t_sin_anuncios_final_;
        anuncio_home = anuncio_home_;
    }
    // Método que devuelve la primera red.
    public String damePrimeraRed() {
        return primera_red;
    }
    // Método que devuelve la primera red final.
    public String damePrimeraRedFinal() {
        return primera_red_final;
    }
    // Método que devuelve la segunda red.
    public String dameSegundaRed() {
        return segunda_red;
    }
    // Método que devuelve la segunda red final.
    public String dameSegundaRedFinal() {
        return segunda_red_final;
    }
    // Método que devuelve si hay anuncio en home.
    public String dameSiAnuncioHome() {
        return anuncio_home;
    }
    // Método que devuelve la tercera red.
    public String dameTerceraRed() {
        return tercera_red;
    }
    // Método que devuelve la tercera red final.
    public String dameTerceraRedFinal() {
        return tercera_red_final;
    }
    // Método que devuelve el tiempo sin anuncios.
    public String dameTiempoSinAnuncios() {
        return t_sin_anuncios;
    }
    // Método que devuelve el tiempo sin anuncios final.
    public String dameTiempoSinAnunciosFinal() {
        return t_sin_anuncios_final;
    }
    // Método que devuelve el tiempo sin anuncios inicial.
    public String dameTiempoSinAnunciosInicial() {
        return t_sin_anuncios_inicial;
    }
    // Método que devuelve la url de cross promotion.
    public String dameUrlCrossGP() { return url_cross_gp; }
    // Método que devuelve la url de la imagen para el cross promotion.
    public String dameUrlImagenCross() { return url_imagen_cross; }
}
