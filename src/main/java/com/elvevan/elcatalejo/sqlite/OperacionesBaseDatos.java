/*
 * Runs every read and write for the configs, tipo_noticias, noticias and actualizaciones tables
 * through one shared database handle. obtenerInstancia must be called first, because it creates
 * the static baseDatos that every other method opens as a readable or writable database. Queries
 * return Cursors for the caller to read and close. Inserts build ContentValues from a model object
 * under a freshly generated prefixed id, and updates and deletes report whether at least one row
 * changed. The news queries join noticias to tipo_noticias and share one projection, so their
 * cursors have the same column order.
 */
package com.elvevan.elcatalejo.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import com.elvevan.elcatalejo.modelo.Actualizacion;
import com.elvevan.elcatalejo.modelo.Config;
import com.elvevan.elcatalejo.modelo.Noticia;
import com.elvevan.elcatalejo.modelo.Tipo_Noticia;

/**
 * Esta clase gestiona las operaciones en la base de datos
 */
public class OperacionesBaseDatos {

    /**
     * Static and shared: created from the Context of the first obtenerInstancia call and kept
     * afterwards, so the Contexts of later calls are not used.
     */
    private static BaseDatosElCatalejo baseDatos;
    /**
     * Created eagerly when the class loads, so every caller gets this same object.
     */
    private static OperacionesBaseDatos instancia = new OperacionesBaseDatos();
    /**
     * With an inner join, a noticia whose id_t_news matches no tipo_noticias.id is left out of
     * every query that uses this table expression.
     */
    private static final String NOTICIAS_JOIN_TIPO_NOTICIAS = "noticias INNER JOIN tipo_noticias ON noticias.id_t_news = tipo_noticias.id ";


    //Proyeccion para noticias
    private final String[] proyNoticias = {
            "noticias."
                    + ContratoElCatalejo.ColumnasNoticias.ID,
            "noticias."
                    + ContratoElCatalejo.ColumnasNoticias.TITULO,
            "noticias."
                    + ContratoElCatalejo.ColumnasNoticias.DESCRIPCION,
            "noticias."
                    + ContratoElCatalejo.ColumnasNoticias.LINK,
            "noticias."
                    + ContratoElCatalejo.ColumnasNoticias.IMAGEN,
            "noticias."
                    + ContratoElCatalejo.ColumnasNoticias.FECHA,
            "noticias."
                    + ContratoElCatalejo.ColumnasNoticias.CONTENIDO,
            "noticias."
                    + ContratoElCatalejo.ColumnasNoticias.CREADOR,
            "tipo_noticias."
                    + ContratoElCatalejo.ColumnasTipoNoticias.NOMBRE,
    };


    /**
     * Private so that instancia stays the only object and callers must go through
     * obtenerInstancia.
     */
    private OperacionesBaseDatos() {

    }

    /**
     * Método de obtención de instancia de la clase
     *
     * @param contexto contexto
     * @return instancia
     */
    public static OperacionesBaseDatos obtenerInstancia(Context contexto) {
        // Only the first call builds baseDatos; later calls return the existing instance without
        // touching the database.
        if (baseDatos == null) {
            baseDatos = new BaseDatosElCatalejo(contexto);
        }
        return instancia;
    }


    /*
    METODOS PARA LAS CONFIGURACIONES
     */

    /**
     * Obtener la configuración.
     *
     * @return Cursor
     */
    public Cursor obtenerConfig() {
        // Returns every configs row with all of its columns.
        SQLiteDatabase db = baseDatos.getReadableDatabase();
        String sql = String.format("SELECT * FROM %s", "configs");
        return db.rawQuery(sql, null);
    }

    /**
     * Insertar configuración.
     *
     * @param config configuración
     * @return id
     */
    public String insertarConfig(Config config) {
        SQLiteDatabase db = baseDatos.getWritableDatabase();
        ContentValues valores = new ContentValues();
        // The id is generated here, so config.id is ignored; the returned value is the key of the
        // new row.
        String idConfig = ContratoElCatalejo.Configs.generarIdConfigs();

        valores.put(ContratoElCatalejo.Configs.ID, idConfig);
        valores.put(ContratoElCatalejo.Configs.EMAIL, config.email);
        valores.put(ContratoElCatalejo.Configs.PASS, config.pass);
        valores.put(ContratoElCatalejo.Configs.LUNES, config.lunes);
        valores.put(ContratoElCatalejo.Configs.MARTES, config.martes);
        valores.put(ContratoElCatalejo.Configs.MIERCOLES, config.miercoles);
        valores.put(ContratoElCatalejo.Configs.JUEVES, config.jueves);
        valores.put(ContratoElCatalejo.Configs.VIERNES, config.viernes);
        valores.put(ContratoElCatalejo.Configs.SABADO, config.sabado);
        valores.put(ContratoElCatalejo.Configs.DOMINGO, config.domingo);

        // insertOrThrow throws SQLException on failure instead of returning -1, so reaching the
        // return means the row was written.
        db.insertOrThrow("configs", null, valores);

        return idConfig;
    }

    /**
     * Actualizar la configuración.
     *
     * @param config configuración
     */
    public boolean actualizarConfig(Config config) {
        boolean actualizado = false;
        SQLiteDatabase db = baseDatos.getWritableDatabase();
        ContentValues valores = new ContentValues();

        valores.put(ContratoElCatalejo.Configs.EMAIL, config.email);
        valores.put(ContratoElCatalejo.Configs.PASS, config.pass);
        valores.put(ContratoElCatalejo.Configs.LUNES, config.lunes);
        valores.put(ContratoElCatalejo.Configs.MARTES, config.martes);
        valores.put(ContratoElCatalejo.Configs.MIERCOLES, config.miercoles);
        valores.put(ContratoElCatalejo.Configs.JUEVES, config.jueves);
        valores.put(ContratoElCatalejo.Configs.VIERNES, config.viernes);
        valores.put(ContratoElCatalejo.Configs.SABADO, config.sabado);
        valores.put(ContratoElCatalejo.Configs.DOMINGO, config.domingo);

        // Produces "id=?" and binds config.id as an argument rather than splicing it into the SQL.
        // The id column is not in valores, so the key itself never changes.
        String where = String.format("%s=?", ContratoElCatalejo.Configs.ID);
        String[] wherevals = {config.id};
        int resultado = db.update("configs", valores, where, wherevals); // modificar
        // update returns the number of rows changed: 0 when no row has config.id, which yields
        // false, and 1 for a normal match.
        if (resultado > 0) {
            actualizado = true;
        }
        return actualizado;
    }

    /**
     * Eliminar una configuración por ID.
     *
     * @param id id
     * @return boolean
     */
    public boolean eliminarConfigbyID(String id) {
        SQLiteDatabase db = baseDatos.getWritableDatabase();
        String where = String.format("%s=?", ContratoElCatalejo.Configs.ID);
        String[] wherevals = {id};
        // delete returns the number of rows removed, so an unknown id gives false.
        int resultado = db.delete("configs", where, wherevals);
        return resultado > 0;
    }

    /**
     * Eliminar la configuración.
     *
     * @return boolean
     */
    public boolean eliminarConfig() {
        SQLiteDatabase db = baseDatos.getWritableDatabase();
        // A null where clause removes every row. An already empty table returns 0, so the method
        // reports false even though nothing remains.
        int resultado = db.delete("configs", null, null);
        return resultado > 0;
    }


    /*
    METODOS PARA LOS TIPOS DE NOTICIAS
     */

    /**
     * Obtener Tipo de Noticias.
     *
     * @return Cursor
     */
    public Cursor obtenerTipoNoticias() {
        SQLiteDatabase db = baseDatos.getReadableDatabase();
        String sql = String.format("SELECT * FROM %s", "tipo_noticias");
        // Returns all tipo_noticias rows with every column.
        return db.rawQuery(sql, null);
    }

    /**
     * Obtener el id del Tipo de Noticias por nombre.
     *
     * @param nombre nombre
     * @return Cursor
     */
    public Cursor obtenerTipoNoticiasByNombre(String nombre) {
        // Queries the single tipo_noticias table, so the cursor has one column, the id. It holds
        // one row for each type whose nombre equals the argument exactly: none yields an empty
        // cursor, and duplicate names yield several rows.
        SQLiteDatabase db = baseDatos.getWritableDatabase();
        String where = String.format("%s=?", ContratoElCatalejo.ColumnasTipoNoticias.NOMBRE);
        String wherevals[] = {nombre};
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables("tipo_noticias");
        String[] proyeccion = new String[]{
                "tipo_noticias."
                        + ContratoElCatalejo.ColumnasTipoNoticias.ID,
        };
        return queryBuilder.query(db, proyeccion, where, wherevals, null, null, null);
    }

    /**
     * Insertar Tipo de Noticias.
     *
     * @param tipoNoticia tipoNoticia
     * @return id | null
     */
    public String insertarTipoNoticias(Tipo_Noticia tipoNoticia) {
        // Stays null unless insertOrThrow reports a positive row id, and insert errors throw
        // before this point.
        String idTmp = null;
        SQLiteDatabase db = baseDatos.getWritableDatabase();
        // tipoNoticia.id is ignored; the caller gets this new id back.
        String id = ContratoElCatalejo.TipoNoticias.generarIdTipoNoticias();
        ContentValues valores = new ContentValues();
        valores.put(ContratoElCatalejo.TipoNoticias.ID, id);
        valores.put(ContratoElCatalejo.TipoNoticias.URL, tipoNoticia.url);
        valores.put(ContratoElCatalejo.TipoNoticias.NOMBRE, tipoNoticia.nombre);
        valores.put(ContratoElCatalejo.TipoNoticias.IMAGEN, tipoNoticia.imagen);

        if (db.insertOrThrow("tipo_noticias", null, valores) > 0) {
            idTmp = id;
        }
        return idTmp;
    }

    /**
     * Actualizar Tipo de Noticias.
     *
     * @param tipoNoticia tipoNoticia
     * @return boolean
     */
    public boolean actualizarTipoNoticias(Tipo_Noticia tipoNoticia) {
        boolean actualizado = false;
        SQLiteDatabase db = baseDatos.getWritableDatabase();
        ContentValues valores = new ContentValues();
        valores.put(ContratoElCatalejo.TipoNoticias.URL, tipoNoticia.url);
        valores.put(ContratoElCatalejo.TipoNoticias.NOMBRE, tipoNoticia.nombre);
        valores.put(ContratoElCatalejo.TipoNoticias.IMAGEN, tipoNoticia.imagen);

        // Matches on tipoNoticia.id, and url, nombre and imagen are all overwritten, null fields
        // included.
        String where = String.format("%s=?", ContratoElCatalejo.TipoNoticias.ID);
        String[] wherevals = {tipoNoticia.id};
        int resultado = db.update("tipo_noticias", valores, where, wherevals); // modificar
        if (resultado > 0) {
            actualizado = true;
        }
        return actualizado;
    }

    /**
     * Eliminar Tipo de Noticias.
     *
     * @param id id
     * @return boolean
     */
    public boolean eliminarTipoNoticias(String id) {
        SQLiteDatabase db = baseDatos.getWritableDatabase();
        String where = String.format("%s=?", ContratoElCatalejo.TipoNoticias.ID);
        String[] wherevals = {id};
        // Removes only the type row. Noticias pointing at it stay stored but drop out of the
        // joined queries.
        int resultado = db.delete("tipo_noticias", where, wherevals);
        return resultado > 0;
    }

    /**
     * Eliminar Tipo de Noticias.
     *
     * @return boolean
     */
    public boolean eliminarTipoNoticias() {
        SQLiteDatabase db = baseDatos.getWritableDatabase();
        // Removing every type leaves all noticias without a match, so the joined news queries
        // return nothing until types are added again.
        int resultado = db.delete("tipo_noticias", null, null);
        return resultado > 0;
    }

    /*
    METODOS PARA LAS NOTICIAS
     */

    /**
     * Obtener Noticia.
     *
     * @return Cursor
     */
    public Cursor obtenerNoticias() {
        SQLiteDatabase db = baseDatos.getReadableDatabase();
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables(NOTICIAS_JOIN_TIPO_NOTICIAS);
        // proyNoticias qualifies each column with its table because both tables have id and imagen
        // columns, which would be ambiguous across the join. The cursor's columns run 0 to 8 as
        // id, titulo, descripcion, link, imagen, fecha, contenido, creador and the type's nombre,
        // and there is no id_t_news column.
        return queryBuilder.query(db, proyNoticias, null, null, null, null, null);
    }

    /**
     * Obtener Noticia por id.
     *
     * @param id id
     * @return Cursor
     */
    public Cursor obtenerNoticiaPorId(String id) {
        SQLiteDatabase db = baseDatos.getWritableDatabase();
        // Qualified as noticias.id because the join also exposes tipo_noticias.id; an unqualified
        // id would be ambiguous.
        String where = String.format("%s=?", "noticias." + ContratoElCatalejo.Noticias.ID);
        String[] wherevals = {id};

        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables(NOTICIAS_JOIN_TIPO_NOTICIAS);

        return queryBuilder.query(db, proyNoticias, where, wherevals, null, null, null);
    }

    /**
     * Obtener noticia por id de TipoNoticias.
     *
     * @param id_tipoNoticias id_tipoNoticias
     * @return Cursor
     */
    public Cursor obtenerNoticiaPorIdTipoNoticias(String id_tipoNoticias) {
        SQLiteDatabase db = baseDatos.getWritableDatabase();
        // Filters on the noticia's link to its type. Rows of that type are returned only if the
        // type row itself exists, because of the inner join.
        String where = String.format("%s=?", "noticias." + ContratoElCatalejo.Noticias.ID_T_NEWS);
        String[] wherevals = {id_tipoNoticias};

        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables(NOTICIAS_JOIN_TIPO_NOTICIAS);

        return queryBuilder.query(db, proyNoticias, where, wherevals, null, null, null);
    }

    /**
     * Obtener noticia por busqueda.
     *
     * @param busqueda busqueda
     * @return Cursor
     */
    public Cursor obtenerNoticiaPorBusqueda(String busqueda) {

        SQLiteDatabase db = baseDatos.getWritableDatabase();
        // Reads noticias alone, without the join, so the cursor has the same first eight columns
        // as proyNoticias in the same order but no nombre column. Code that reads nombre by index
        // 8 only works with the joined queries.
        String selectQuery = " select id,titulo,descripcion,link,imagen,fecha,contenido,creador from noticias where contenido like ?";
        // The term is wrapped as "%term%" and bound as an argument, so a search for "gol" matches
        // any contenido containing "gol" anywhere. A % or _ inside the term still acts as a LIKE
        // wildcard. By default, SQLite's LIKE ignores case only for ASCII letters.
        return db.rawQuery(selectQuery, new String[]{"%" + busqueda + "%"});
    }


    /**
     * Obtener 3 noticias por id tipo
     * @param id_tipoNoticias - id_tipoNoticias
     * @return Cursor
     */
    public Cursor obtenerTresNoticias(String id_tipoNoticias) {
        SQLiteDatabase db = baseDatos.getWritableDatabase();
        String where = String.format("%s=?", "noticias." + ContratoElCatalejo.Noticias.ID_T_NEWS);
        String[] wherevals = {id_tipoNoticias};

        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables(NOTICIAS_JOIN_TIPO_NOTICIAS);

        // No sort order is given, so which three matching rows come back is up to SQLite. With
        // fewer than three matches the cursor simply holds fewer rows.
        String limit = "3";

        return queryBuilder.query(db, proyNoticias, where, wherevals, null, null, null, limit);
    }


    /**
     * Insertar Noticia.
     *
     * @param noticia noticia
     * @return id
     */
    public String insertarNoticia(Noticia noticia) {
        SQLiteDatabase db = baseDatos.getWritableDatabase();

        // noticia.id is ignored, and the returned id is the key of the new row.
        String id = ContratoElCatalejo.Noticias.generarIdNoticias();

        ContentValues valores = new ContentValues();

        valores.put(ContratoElCatalejo.Noticias.ID, id);
        valores.put(ContratoElCatalejo.Noticias.TITULO, noticia.titulo);
        valores.put(ContratoElCatalejo.Noticias.DESCRIPCION, noticia.descripcion);
        valores.put(ContratoElCatalejo.Noticias.LINK, noticia.link);
        valores.put(ContratoElCatalejo.Noticias.IMAGEN, noticia.imagen);
        valores.put(ContratoElCatalejo.Noticias.FECHA, noticia.fecha);
        valores.put(ContratoElCatalejo.Noticias.CONTENIDO, noticia.contenido);
        valores.put(ContratoElCatalejo.Noticias.CREADOR, noticia.creador);
        // The row is stored even if id_t_news matches no type, but it then shows up only in
        // obtenerNoticiaPorBusqueda, never in the joined queries.
        valores.put(ContratoElCatalejo.Noticias.ID_T_NEWS, noticia.id_t_news);

        // Insert failures surface as SQLException, so the generated id is returned only after a
        // successful write.
        db.insertOrThrow("noticias", null, valores);

        return id;
    }

    /**
     * Actualizar noticia.
     *
     * @param noticia noticia
     * @return boolean
     */
    public boolean actualizarNoticias(Noticia noticia) {
        boolean actualizado = false;
        SQLiteDatabase db = baseDatos.getWritableDatabase();
        ContentValues valores = new ContentValues();
        valores.put(ContratoElCatalejo.Noticias.TITULO, noticia.titulo);
        valores.put(ContratoElCatalejo.Noticias.DESCRIPCION, noticia.descripcion);
        valores.put(ContratoElCatalejo.Noticias.LINK, noticia.link);
        valores.put(ContratoElCatalejo.Noticias.IMAGEN, noticia.imagen);
        valores.put(ContratoElCatalejo.Noticias.FECHA, noticia.fecha);
        valores.put(ContratoElCatalejo.Noticias.CONTENIDO, noticia.contenido);
        valores.put(ContratoElCatalejo.Noticias.CREADOR, noticia.creador);
        valores.put(ContratoElCatalejo.Noticias.ID_T_NEWS, noticia.id_t_news);

        // An unqualified id is enough because update touches only noticias. All eight other
        // columns are overwritten, null fields of noticia included.
        String where = String.format("%s=?", ContratoElCatalejo.Noticias.ID);
        String[] wherevals = {noticia.id};
        int resultado = db.update("noticias", valores, where, wherevals); // modificar
        if (resultado > 0) {
            actualizado = true;
        }
        return actualizado;
    }

    /**
     * Eliminar noticia.
     *
     * @param id id
     * @return boolean
     */
    public boolean eliminarNoticias(String id) {
        SQLiteDatabase db = baseDatos.getWritableDatabase();
        String where = String.format("%s=?", ContratoElCatalejo.Noticias.ID);
        String[] wherevals = {id};
        // Deletes by generated id; an unknown id removes nothing and returns false.
        int resultado = db.delete("noticias", where, wherevals);
        return resultado > 0;
    }

    /**
     * Eliminar noticia.
     *
     * @return boolean
     */
    public boolean eliminarNoticias() {
        SQLiteDatabase db = baseDatos.getWritableDatabase();
        // Clears every noticia; an empty table gives false.
        int resultado = db.delete("noticias", null, null);
        return resultado > 0;
    }

    /*
    METODOS PARA LAS ACTUALIZACIONES
     */

    /**
     * Obtener actualizaciones.
     *
     * @return Cursor
     */
    public Cursor obtenerActualizaciones() {
        SQLiteDatabase db = baseDatos.getReadableDatabase();
        // Returns all actualizaciones rows with every column.
        String sql = String.format("SELECT * FROM %s", "actualizaciones");
        return db.rawQuery(sql, null);
    }

    /**
     * Insertar actualizaciones.
     *
     * @param actualizacion actualizacion
     * @return id | null
     */
    public String insertarActualizaciones(Actualizacion actualizacion) {
        String idTmp = null;
        SQLiteDatabase db = baseDatos.getWritableDatabase();
        // actualizacion.id is ignored, and the returned id is the key of the new row.
        String id = ContratoElCatalejo.Actualizaciones.generarIdActualizaciones();
        ContentValues valores = new ContentValues();
        valores.put(ContratoElCatalejo.Actualizaciones.ID, id);
        valores.put(ContratoElCatalejo.Actualizaciones.MEDIO, actualizacion.medio);
        valores.put(ContratoElCatalejo.Actualizaciones.FECHA, actualizacion.fecha);
        valores.put(ContratoElCatalejo.Actualizaciones.RESULTADO, actualizacion.resultado);

        // Same pattern as insertarTipoNoticias: the id is returned for a positive row id, and
        // failures throw.
        if (db.insertOrThrow("actualizaciones", null, valores) > 0) {
            idTmp = id;
        }
        return idTmp;
    }

    /**
     * Eliminar actualizacion.
     *
     * @return boolean
     */
    public boolean eliminarActualizaciones() {
        SQLiteDatabase db = baseDatos.getWritableDatabase();
        // Removes every actualizaciones row and reports false if the table was already empty.
        int resultado = db.delete("actualizaciones", null, null);
        return resultado > 0;
    }

    /**
     * Gives the caller the shared writable database directly, so any writes made through it skip
     * the id generation and checks above.
     */
    public SQLiteDatabase getDb() {
        return baseDatos.getWritableDatabase();
    }

}
