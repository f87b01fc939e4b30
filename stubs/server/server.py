#!/usr/bin/env python3
"""Replacement of the app's server (https://ws.example.gob.ar), written from the app's own calls
(clases/Downloader.java, clases/DataSender.java, clases/JsonParser.java and their callers) for local
runs only: the real backend can't be had here. It listens with TLS on 127.0.0.1 and contacts
nothing. Users, tickets, the checklist template and the datasets come from data.json at every
start; sessions, assignments, posted results and uploads live in memory, and uploaded bytes are
written under <estado>/archivos/ (emptied at start). start.sh runs it; stop.sh stops it.
"""

import argparse
import datetime
import json
import os
import re
import shutil
import ssl
import sys
import threading
import uuid
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

# Constantes.TiposDeDatos: a ticket attachment's Tipo is the 1-based index of its extension.
TIPOS_DE_DATOS = ["png", "jpg", "gif", "doc", "xls", "ppt", "avi", "mp4", "mpg", "wav", "mp3", "pdf",
                  "txt", "eml", "dat", "msg", "htm", "rtf", "zip", "rar", "bmp", "tif", "vcf", "mdi",
                  "wpl", "jpeg", "docx", "xlsx", "dwf"]
# BandejaDeEntradaLogica.getValorPorDefault evaluates ValorPorDefecto as JavaScript for every
# other answer type, so those get a JS string literal.
TIPOS_SIN_JAVASCRIPT = {"numero", "selector", "radio", "multiple", "booleano", "parrafo", "texto", "decimal"}
# The app deletes these four Claves before saving any non-empty dataset answer.
CLAVES_COMPLETAS = ("Calle", "ActaDigitalHtml", "Falta", "ActaDigitalVariable")
TIPOS_MIME = {"pdf": "application/pdf", "png": "image/png", "jpg": "image/jpeg", "jpeg": "image/jpeg",
              "txt": "text/plain; charset=utf-8"}
JSON_UTF8 = "application/json; charset=utf-8"
TEXTO_UTF8 = "text/plain; charset=utf-8"
# Ticket keys sent to the app as they are in data.json.
CLAVES_TICKET = ("Alias", "DireccionTexto", "FechaDocumentoOrigen", "TipoFecha", "Area", "Actividad",
                 "ObservacionesSIP", "Observaciones", "DescripcionSIP", "Motivo", "Origen",
                 "CantidadMaximaInspecciones", "EsZonal", "ZonalPadre", "Acciones", "TipoEISeleccionable",
                 "ActividadesComerciales", "NumActaBase", "NumActaDGAI", "Facultades", "Habilitaciones")
ABIERTOS = ("asignado", "borrador")


class Respuesta(Exception):
    """An HTTP answer; raised anywhere in a handler to end it."""

    def __init__(self, estado, cuerpo=b"", tipo=TEXTO_UTF8):
        super().__init__(estado)
        self.estado = estado
        if isinstance(cuerpo, (dict, list)):
            cuerpo = json.dumps(cuerpo, ensure_ascii=False, separators=(",", ":"))
            tipo = JSON_UTF8
        self.cuerpo = cuerpo.encode("utf-8") if isinstance(cuerpo, str) else cuerpo
        self.tipo = tipo


def version_en_partes(version):
    partes = []
    for parte in (version or "").strip().split("."):
        numero = re.match(r"\d+", parte)
        partes.append(int(numero.group()) if numero else 0)
    return partes


def version_menor(version, minima):
    a, b = version_en_partes(version), version_en_partes(minima)
    largo = max(len(a), len(b))
    return a + [0] * (largo - len(a)) < b + [0] * (largo - len(b))


def json_compacto(valor):
    return json.dumps(valor, ensure_ascii=False, separators=(",", ":"))


def extension(nombre):
    return nombre.rsplit(".", 1)[-1].lower() if "." in nombre else ""


class Estado:
    """Everything the server knows, guarded by one lock."""

    def __init__(self, datos, dir_muestras, dir_estado):
        self.lock = threading.Lock()
        self.datos = datos
        self.url_publica = datos["UrlPublica"].rstrip("/")
        self.dir_muestras = dir_muestras
        self.usuarios = {u["NombreUsuario"]: u for u in datos["Usuarios"]}
        self.sesiones = {}  # tokenID -> usuarioID (text)
        hoy = datetime.date.today()
        self.tickets = {}
        for dato in datos["Tickets"]:
            ticket = dict(dato)
            ticket["Fecha"] = hoy + datetime.timedelta(days=dato["Dia"])
            ticket["Estado"] = "asignado" if dato.get("Asignado") is not None else "libre"
            ticket["Hijos"] = []
            self.tickets[ticket["Id"]] = ticket
        self.proximo_ticket = max(self.tickets) + 1000
        self.archivos = {}  # IdArchivo -> upload record
        self.proximo_archivo = 1
        self.envios = []
        self.reportes = []
        self.devoluciones = []
        self.dir_archivos = os.path.join(dir_estado, "archivos")
        shutil.rmtree(self.dir_archivos, ignore_errors=True)
        os.makedirs(self.dir_archivos)
        self.ids_falta = {fila[0] for fila in datos["Datasets"].get("Falta", {}).get("Filas", [])}

    # ----------------------------------------------------------------- building the JSON sent

    def url(self, archivo):
        return self.url_publica + "/files/" + archivo

    def guid(self, ticket_id, nombre):
        return str(uuid.uuid5(uuid.NAMESPACE_URL, "%s/%s/%s" % (self.url_publica, ticket_id, nombre)))

    def armar_adjunto(self, ticket_id, adjunto):
        archivo = adjunto["Archivo"]
        base = archivo.rsplit(".", 1)[0]
        return {"Nombre": self.guid(ticket_id, archivo) + "_" + archivo,
                "Titulo": adjunto.get("Titulo", archivo),
                "Descripcion": adjunto.get("Descripcion", ""),
                "UrlAdjunto": self.url(archivo),
                "EsPdf": extension(archivo) == "pdf",
                "Tipo": TIPOS_DE_DATOS.index(extension(archivo)) + 1,
                # Ticket attachments wrap their thumbnail list in an object (parsearAdjuntos).
                "Thumbnails": {"Thumbnails": [{"Nombre": base + "_t.png", "Url": self.url("miniatura.png")}]}}

    def armar_domicilio(self, ticket):
        domicilio = dict(ticket.get("Domicilio") or {})
        if "ImagenesDomicilio" in domicilio:
            domicilio["ImagenesDomicilio"] = [{"UrlAdjunto": self.url(i["Archivo"]), "Titulo": i["Titulo"]}
                                              for i in domicilio["ImagenesDomicilio"]]
        return domicilio

    def ticket_de_plantilla(self, ticket):
        """A zonal child answers on its parent's checklist (the app clones the parent)."""
        return self.tickets[ticket["Padre"]] if ticket.get("Padre") else ticket

    def armar_checklist(self, ticket):
        base = ticket["Id"] * 1000

        def texto(valor):
            return re.sub(r"@op(\d+)", lambda m: str(base + int(m.group(1))), valor)

        def pregunta(dato, orden):
            tipo = dato["TipoRespuesta"]
            p = {"Texto": dato["Texto"], "Id": base + dato["Id"], "PreguntaOriginalId": dato["Id"],
                 "OrdenPosicion": dato.get("OrdenPosicion", orden), "RequiereFoto": dato.get("RequiereFoto", False),
                 "Requerida": dato.get("Requerida", False), "TipoRespuesta": tipo,
                 "PreguntasRelacionadas": dato.get("PreguntasRelacionadas", []),
                 "PermiteAdjuntar": dato.get("PermiteAdjuntar", False),
                 "ValorPorDefecto": texto(dato["ValorPorDefecto"]) if "ValorPorDefecto" in dato
                 else ("" if tipo.lower() in TIPOS_SIN_JAVASCRIPT else '""')}
            if "CondicionShow" in dato:
                p["CondicionShow"] = texto(dato["CondicionShow"])
            if "ClaveDataset" in dato:
                p["ClaveDataset"] = dato["ClaveDataset"]
            if "Validaciones" in dato:
                p["Validaciones"] = [{"Criterio": texto(v["Criterio"]), "MensajeError": v["MensajeError"]}
                                     for v in dato["Validaciones"]]
            if "OpcionesDeRespuesta" in dato:
                p["OpcionesDeRespuesta"] = [{"Texto": o["Texto"], "Id": base + o["Id"]}
                                            for o in dato["OpcionesDeRespuesta"]]
            if "Reglas" in dato:
                p["Reglas"] = [{"RespuestaValor": texto(r["RespuestaValor"]), "FaltaID": r["FaltaID"],
                                "Accion": r.get("Accion", 1), "TipoActa": r["TipoActa"]} for r in dato["Reglas"]]
            return p

        def categoria(dato, orden):
            c = {"Nombre": dato["Nombre"], "Id": base + dato["Id"], "CategoriaOriginalId": dato["Id"],
                 "OrdenPosicion": dato.get("OrdenPosicion", orden),
                 "VisualizacionIntegral": dato.get("VisualizacionIntegral", False),
                 "Multiple": dato.get("Multiple", False),
                 "Preguntas": [pregunta(p, i + 1) for i, p in enumerate(dato["Preguntas"])],
                 "SubCategorias": [categoria(s, i + 1) for i, s in enumerate(dato.get("SubCategorias", []))]}
            if "CondicionShow" in dato:
                c["CondicionShow"] = texto(dato["CondicionShow"])
                c["PreguntasRelacionadas"] = dato.get("PreguntasRelacionadas", [])
            return c

        actividades = "[" + ",".join(str(a["Id"]) for a in ticket.get("ActividadesComerciales", [])) + "]"
        variables = [{"Nombre": "MotivoId", "Valor": str(ticket["MotivoId"])},
                     {"Nombre": "AreaId", "Valor": str(ticket["AreaId"])},
                     {"Nombre": "ActividadesComercialesIds", "Valor": actividades}]
        variables += [{"Nombre": k, "Valor": str(v)} for k, v in ticket.get("Variables", {}).items()]
        plantilla = self.datos["Plantillas"][ticket["Plantilla"]]
        return [{"Variables": variables, "CategoriaInicial": categoria(plantilla, 1)}]

    def ids_preguntas(self, ticket):
        ticket = self.ticket_de_plantilla(ticket)
        base = ticket["Id"] * 1000
        ids = set()

        def recorrer(categoria):
            ids.update(base + p["Id"] for p in categoria["Preguntas"])
            for sub in categoria.get("SubCategorias", []):
                recorrer(sub)

        recorrer(self.datos["Plantillas"][ticket["Plantilla"]])
        return ids

    def fecha_ticket(self, ticket):
        return ticket["Fecha"].isoformat() + "T08:00:00"

    def armar_ticket(self, ticket):
        j = {"Id": ticket["Id"]}
        for clave in CLAVES_TICKET:
            if clave in ticket:
                j[clave] = ticket[clave]
        j["Fecha"] = self.fecha_ticket(ticket)
        j["EsBorrador"] = ticket["Estado"] == "borrador"
        j["ResultadosInspeccion"] = ticket.get("ResultadosInspeccion", self.datos["ResultadosInspeccion"])
        # guardarFacultades walks the list without a null check, so an empty list is always sent.
        j["Facultades"] = ticket.get("Facultades", [])
        j["Domicilio"] = self.armar_domicilio(ticket)
        j["Archivos"] = [self.armar_adjunto(ticket["Id"], a) for a in ticket.get("Archivos", [])]
        j["CantidadAntecedentes"] = len(ticket.get("Antecedentes", []))
        # The app calls DatosDirectorObra only when Instalaciones is set: both or neither.
        if "DirectorObra" in ticket and "Instalacion" in ticket:
            j["DatosDirectorObra"] = "/api/ticket/directorObra/%d" % ticket["Id"]
            j["Instalaciones"] = "/api/ticket/instalaciones/%d" % ticket["Id"]
        j["Checklist"] = self.armar_checklist(ticket)
        return j

    def armar_antecedentes(self, ticket):
        lista = []
        for i, dato in enumerate(sorted(ticket.get("Antecedentes", []), key=lambda a: a["Fecha"], reverse=True)):
            clave = "%s_%s" % (dato["Fecha"], dato["Tipo"])
            a = {"TipoInspeccion": dato["Tipo"], "ResultadoDeLaInspeccion": dato["Resultado"],
                 "FechaInspeccion": dato["Fecha"] + "T10:00:00",
                 "OtrosDatos": [{"m_Item1": "Motivo", "m_Item2": dato["Motivo"]},
                                {"m_Item1": "Resultado", "m_Item2": dato["Resultado"]}],
                 "UrlInforme": self.url(dato["Informe"]) if dato.get("Informe") else None,
                 # Antecedent thumbnails are plain arrays (parsearThumbnails on the antecedent).
                 "Thumbnails": [{"Nombre": clave + "_t.png", "Url": self.url("miniatura.png")}] if dato.get("Informe") else [],
                 "Adjuntos": []}
            for archivo in dato.get("Adjuntos", []):
                a["Adjuntos"].append({"Nombre": self.guid(ticket["Id"], clave + archivo) + "_" + dato["Fecha"] + "-" + archivo,
                                      "UrlAdjunto": self.url(archivo), "Descripcion": "Adjunto de la inspección",
                                      "EsPdf": extension(archivo) == "pdf",
                                      "Tipo": TIPOS_DE_DATOS.index(extension(archivo)) + 1,
                                      "Thumbnails": [{"Nombre": clave + "_" + archivo.rsplit(".", 1)[0] + "_t.png",
                                                      "Url": self.url("miniatura.png")}]})
            lista.append(a)
        return lista

    def filas_dataset(self, clave, desde):
        """Rows of a Clave changed on or after desde (all rows for the four bulk Claves)."""
        grupo = self.datos["Datasets"][clave]
        cambiado = datetime.date.fromisoformat(grupo["Fecha"]) >= desde
        if clave not in CLAVES_COMPLETAS and not cambiado:
            return [], False
        filas = []
        for fila in grupo["Filas"]:
            comodin = fila[2] if len(fila) > 2 else ""
            filas.append({"Clave": clave, "Id": fila[0], "Valor": fila[1],
                          "Wildcard": comodin if isinstance(comodin, str) else json_compacto(comodin),
                          # Bulk Claves are always inserted; MODIFICACION upserts the others.
                          "Accion": "ALTA" if clave in CLAVES_COMPLETAS else "MODIFICACION"})
        return filas, cambiado

    # ----------------------------------------------------------------- lookups

    def usuario_de_sesion(self, campos):
        token, usuario = campos.get("tokenID"), campos.get("usuarioID")
        if token is None or usuario is None or self.sesiones.get(token) != usuario:
            raise Respuesta(401)
        return usuario

    def asignados(self, usuario):
        return [t for _, t in sorted(self.tickets.items())
                if str(t.get("Asignado")) == usuario and t["Estado"] in ABIERTOS and not t.get("Padre")]

    def ticket_abierto(self, ticket_id, usuario):
        ticket = self.tickets.get(ticket_id)
        if ticket is None or str(ticket.get("Asignado")) != usuario or ticket["Estado"] not in ABIERTOS:
            return None
        return ticket

    def guardar_archivo(self, usuario, nombre, tipo, contenido, **vinculo):
        id_archivo = self.proximo_archivo
        self.proximo_archivo += 1
        nombre = os.path.basename(nombre.replace("\\", "/")) or "archivo"
        ruta = os.path.join(self.dir_archivos, "%d_%s" % (id_archivo, nombre))
        with open(ruta, "wb") as f:
            f.write(contenido)
        self.archivos[id_archivo] = dict({"IdArchivo": id_archivo, "Nombre": nombre, "Tipo": tipo,
                                          "Tamanio": len(contenido), "Usuario": usuario, "Ruta": ruta,
                                          "Ticket": None, "AsociadoA": None,
                                          "Fecha": datetime.datetime.now().isoformat(timespec="seconds")}, **vinculo)
        return id_archivo


def un_resultado(campos):
    """The one ticket result that post and postZonal take in their dto."""
    dto = leer_dto(campos, list)
    if len(dto) != 1 or not isinstance(dto[0], dict):
        raise Respuesta(500, "El dto debe tener un solo resultado")
    return dto[0]


def leer_dto(campos, clase):
    try:
        dto = json.loads(campos.get("dto") or campos.get("Dto") or "")
    except ValueError:
        raise Respuesta(500, "El dto no es JSON válido")
    if not isinstance(dto, clase):
        raise Respuesta(500, "El dto no tiene la forma esperada")
    return dto


def entero(valor, mensaje):
    try:
        return int(valor)
    except (TypeError, ValueError):
        raise Respuesta(500, mensaje)


def partir_multipart(cuerpo, tipo_contenido):
    """Parses multipart/form-data into ({name: text}, {name: (filename, content type, bytes)})."""
    limite = re.search(r'boundary="?([^";]+)"?', tipo_contenido)
    if not limite:
        raise Respuesta(500, "Multipart sin boundary")
    separador = b"--" + limite.group(1).encode("latin-1")
    campos, archivos = {}, {}
    for parte in cuerpo.split(separador)[1:]:
        if parte.startswith(b"--"):
            break
        parte = parte[2:] if parte.startswith(b"\r\n") else parte
        cabecera, _, contenido = parte.partition(b"\r\n\r\n")
        if contenido.endswith(b"\r\n"):
            contenido = contenido[:-2]
        cabeceras = {}
        for linea in cabecera.split(b"\r\n"):
            nombre, _, valor = linea.partition(b":")
            try:
                valor = valor.decode("utf-8")
            except UnicodeDecodeError:
                valor = valor.decode("latin-1")
            cabeceras[nombre.decode("latin-1").strip().lower()] = valor.strip()
        disposicion = cabeceras.get("content-disposition", "")
        nombre = re.search(r'\bname="([^"]*)"', disposicion)
        archivo = re.search(r'\bfilename="([^"]*)"', disposicion)
        if not nombre:
            continue
        if archivo:
            archivos[nombre.group(1)] = (archivo.group(1), cabeceras.get("content-type", "application/octet-stream"), contenido)
        else:
            juego = re.search(r"charset=([\w-]+)", cabeceras.get("content-type", ""))
            campos[nombre.group(1)] = contenido.decode(juego.group(1) if juego else "latin-1", "replace")
    return campos, archivos


class Manejador(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"
    server_version = "ws-example-stub"
    timeout = 60
    estado = None  # set by main()

    def handle(self):
        # TLS handshake in the request's own thread, so a slow client blocks nobody else.
        try:
            self.request.do_handshake()
        except (ssl.SSLError, OSError) as error:
            self.log_message("TLS: %s", error)
            return
        super().handle()

    def log_message(self, formato, *args):
        sys.stderr.write("%s [%s] %s\n" % (self.address_string(), self.log_date_time_string(), formato % args))

    def responder(self, r):
        self.send_response(r.estado)
        if r.estado != 204:
            self.send_header("Content-Type", r.tipo)
            self.send_header("Content-Length", str(len(r.cuerpo)))
        self.send_header("Connection", "close")
        self.end_headers()
        if r.estado != 204:
            self.wfile.write(r.cuerpo)
        self.close_connection = True

    def leer_cuerpo(self):
        if "chunked" in self.headers.get("Transfer-Encoding", "").lower():
            trozos = []
            while True:
                largo = int(self.rfile.readline().split(b";")[0].strip() or b"0", 16)
                if largo == 0:
                    while self.rfile.readline() not in (b"\r\n", b"\n", b""):
                        pass
                    return b"".join(trozos)
                trozos.append(self.rfile.read(largo))
                self.rfile.readline()
        return self.rfile.read(int(self.headers.get("Content-Length") or 0))

    def leer_campos(self, cuerpo):
        tipo = self.headers.get("Content-Type", "")
        if tipo.lower().startswith("multipart/form-data"):
            return partir_multipart(cuerpo, tipo)
        # Form bodies without a charset parameter are ISO-8859-1 (UrlEncodedFormEntity's default).
        juego = re.search(r"charset=([\w-]+)", tipo)
        pares = parse_qs(cuerpo.decode("latin-1"), keep_blank_values=True,
                         encoding=juego.group(1) if juego else "iso-8859-1", errors="replace")
        return {k: v[0] for k, v in pares.items()}, {}

    def do_GET(self):
        try:
            ruta = urlsplit(self.path).path.rstrip("/")
            if not ruta.startswith("/files/"):
                raise Respuesta(405)
            nombre = os.path.basename(ruta[len("/files/"):])
            archivo = os.path.join(self.estado.dir_muestras, nombre)
            if not nombre or not os.path.isfile(archivo):
                raise Respuesta(404)
            with open(archivo, "rb") as f:
                raise Respuesta(200, f.read(), TIPOS_MIME.get(extension(nombre), "application/octet-stream"))
        except Respuesta as r:
            self.responder(r)

    def do_POST(self):
        try:
            partes = urlsplit(self.path)
            ruta = partes.path.rstrip("/")
            consulta = {k: v[0] for k, v in parse_qs(partes.query, keep_blank_values=True, encoding="utf-8").items()}
            campos, archivos = self.leer_campos(self.leer_cuerpo())
            with self.estado.lock:
                self.atender(ruta, consulta, campos, archivos)
            raise Respuesta(404)
        except Respuesta as r:
            self.responder(r)
        except Exception as error:  # keep serving; the app handles 500
            self.log_message("error: %r", error)
            self.responder(Respuesta(500, "Error interno: %s" % error))

    # ----------------------------------------------------------------- routes

    def atender(self, ruta, consulta, campos, archivos):
        e = self.estado
        if ruta == "/api/account/loginMobile":
            self.login(campos)
        try:
            usuario = e.usuario_de_sesion(campos)
        except Respuesta:
            # pull and desocupar read {"Mensaje"} from every answer; the rest use the status alone.
            if ruta.startswith("/api/ticket/pull/") or ruta == "/api/ticket/desocupar":
                raise Respuesta(401, {"Mensaje": "La sesión no es válida. Vuelva a ingresar."})
            raise
        tramos = ruta.strip("/").split("/")

        if ruta == "/api/account/logout":
            e.sesiones.pop(campos["tokenID"], None)
            raise Respuesta(200)

        if ruta.startswith("/api/checklist/datasets/"):
            self.datasets(ruta[len("/api/checklist/datasets/"):])

        if ruta == "/api/ticket/auth":
            raise Respuesta(200, [e.armar_ticket(t) for t in e.asignados(usuario)])

        if ruta == "/api/ticket/traerAsignadosActualmente":
            raise Respuesta(200, [{"Id": t["Id"], "Fecha": e.fecha_ticket(t), "DomicilioTexto": t["DireccionTexto"]}
                                  for t in e.asignados(usuario)])

        if ruta.startswith("/api/ticket/pull/"):
            self.pedir_tickets(usuario, tramos[-1])

        if len(tramos) == 4 and tramos[:3] in (["api", "ticket", "directorObra"], ["api", "ticket", "instalaciones"]):
            ticket = e.ticket_abierto(entero(tramos[3], "Ticket inválido"), usuario)
            if ticket is None or "DirectorObra" not in ticket:
                raise Respuesta(404)
            raise Respuesta(200, ticket["DirectorObra"] if tramos[2] == "directorObra" else ticket["Instalacion"])

        if len(tramos) == 4 and tramos[:2] == ["api", "antecedentesPaginado"]:
            self.antecedentes(tramos[2], tramos[3])

        if len(tramos) == 3 and tramos[:2] == ["api", "antecedentesTotal"]:
            ticket = e.tickets.get(entero(tramos[2], "Ticket inválido"))
            if ticket is None:
                raise Respuesta(404)
            raise Respuesta(200, str(len(ticket.get("Antecedentes", []))))

        if ruta == "/api/ticket/crearArchivos":
            self.crear_archivo(usuario, archivos)

        if ruta in ("/api/ticket/files/set", "/api/ticket/files/setComplete"):
            self.archivo_con_dto(usuario, campos, archivos)

        if ruta == "/api/ticket/validarArchivo":
            self.validar_archivo(usuario, consulta)

        if ruta == "/api/ticket/post":
            self.guardar_resultado(usuario, campos)

        if ruta == "/api/ticket/postZonal":
            self.crear_zonal(usuario, campos)

        if len(tramos) == 4 and tramos[:3] == ["api", "ticket", "getZonales"]:
            padre = e.tickets.get(entero(tramos[3], "Ticket inválido"))
            if padre is None or not padre.get("ZonalPadre"):
                raise Respuesta(404)
            # evaluarCrearInspeccion pairs the i-th id with the i-th child the device still holds
            # unsent: only children not yet finished (no final post), in creation order.
            # Generales.getArrayIdsFromRespuesta splits on "," and parses each piece: no spaces.
            abiertos = [h for h in padre["Hijos"] if e.tickets[h]["Estado"] in ABIERTOS]
            raise Respuesta(200, "[" + ",".join(str(h) for h in abiertos) + "]")

        if len(tramos) == 4 and tramos[:3] == ["api", "ticket", "finalizarZonal"]:
            padre = e.ticket_abierto(entero(tramos[3], "Ticket inválido"), usuario)
            if padre is None or not padre.get("ZonalPadre"):
                raise Respuesta(409, "El ticket zonal %s no está asignado al usuario" % tramos[3])
            for ticket in [padre] + [e.tickets[h] for h in padre["Hijos"]]:
                ticket["Estado"] = "finalizado"
            raise Respuesta(200)

        if len(tramos) == 4 and tramos[:3] == ["api", "ticket", "finalizarTicket"]:
            ticket = e.ticket_abierto(entero(tramos[3], "Ticket inválido"), usuario)
            if ticket is None:
                raise Respuesta(409, "El ticket %s no está asignado al usuario" % tramos[3])
            ticket["Estado"] = "finalizado"
            ticket["ArchivosOmitidos"] = True
            raise Respuesta(200)

        if ruta == "/api/ticket/desocupar":
            self.devolver(usuario, consulta)

        if ruta == "/api/reporteErrores/registrar":
            dto = leer_dto(campos, dict)
            id_archivo = dto.get("IdArchivo")
            if id_archivo in e.archivos and e.archivos[id_archivo]["Usuario"] == usuario:
                e.archivos[id_archivo]["AsociadoA"] = "Reporte"
            e.reportes.append({"Usuario": usuario, "Fecha": dto.get("Fecha"), "Alias": dto.get("Alias"),
                               "IdArchivo": id_archivo})
            raise Respuesta(200)

    def login(self, campos):
        e = self.estado
        version = campos.get("version", "")
        if version_menor(version, e.datos["VersionMinima"]):
            raise Respuesta(403, {"Resultado": "error",
                                  "Mensaje": "La versión %s de la aplicación ya no está habilitada. Actualícela a la %s o posterior."
                                             % (version or "(sin versión)", e.datos["VersionMinima"])})
        usuario = e.usuarios.get(campos.get("nombreUsuario", ""))
        if usuario is None or usuario["Clave"] != campos.get("clave"):
            raise Respuesta(401, {"Resultado": "error", "Mensaje": "Usuario o contraseña incorrectos"})
        token = str(uuid.uuid4())
        e.sesiones[token] = str(usuario["Id"])
        raise Respuesta(200, {"Resultado": "ok", "Mensaje": "Bienvenido/a, %s" % usuario["Nombre"],
                              "Token": {"ID": token, "UsuarioID": str(usuario["Id"])}})

    def datasets(self, texto_fecha):
        if not re.fullmatch(r"\d{4}-\d{1,2}-\d{1,2}", texto_fecha):
            raise Respuesta(500, "Fecha inválida: %s" % texto_fecha)
        try:
            desde = datetime.date(*(int(p) for p in texto_fecha.split("-")))
        except ValueError:
            raise Respuesta(500, "Fecha inválida: %s" % texto_fecha)
        filas, hubo_cambios = [], False
        for clave in self.estado.datos["Datasets"]:
            de_clave, cambiado = self.estado.filas_dataset(clave, desde)
            filas += de_clave
            hubo_cambios = hubo_cambios or cambiado
        # An empty body leaves the device's datasets as they are.
        raise Respuesta(200, filas if hubo_cambios else "")

    def pedir_tickets(self, usuario, texto_dia):
        e = self.estado
        if texto_dia not in ("0", "1"):
            raise Respuesta(500, {"Mensaje": "Día de solicitud inválido: %s" % texto_dia})
        dia = datetime.date.today() + datetime.timedelta(days=int(texto_dia))
        cuando = "hoy" if texto_dia == "0" else "mañana"
        libres = [t for _, t in sorted(e.tickets.items())
                  if t["Estado"] == "libre" and not t.get("Padre") and t["Fecha"] == dia]
        if not libres:
            raise Respuesta(403, {"Mensaje": "No hay tickets disponibles para %s" % cuando})
        for ticket in libres:
            ticket["Asignado"] = int(usuario)
            ticket["Estado"] = "asignado"
        raise Respuesta(200, {"Mensaje": "Se asignaron %d tickets para %s" % (len(libres), cuando)})

    def antecedentes(self, texto_ticket, texto_pagina):
        ticket = self.estado.tickets.get(entero(texto_ticket, "Ticket inválido"))
        pagina = entero(texto_pagina, "Página inválida")
        if ticket is None or pagina < 0:
            raise Respuesta(404)
        lista = self.estado.armar_antecedentes(ticket)[pagina * 10:pagina * 10 + 10]
        # Page 0 is always 200 (the sync marks the ticket complete); a later empty page is 204.
        if not lista and pagina > 0:
            raise Respuesta(204)
        raise Respuesta(200, lista)

    def crear_archivo(self, usuario, archivos):
        if "Archivo" not in archivos:
            raise Respuesta(500, "Falta la parte Archivo")
        nombre, tipo, contenido = archivos["Archivo"]
        raise Respuesta(200, [{"IdArchivo": self.estado.guardar_archivo(usuario, nombre, tipo, contenido)}])

    def archivo_con_dto(self, usuario, campos, archivos):
        e = self.estado
        dto = leer_dto(campos, dict)
        ticket_id = dto.get("TicketID")
        if e.ticket_abierto(ticket_id, usuario) is None:
            raise Respuesta(502, "El ticket %s no está asignado al usuario" % ticket_id)
        if "Archivo" not in archivos:
            raise Respuesta(500, "Falta la parte Archivo")
        nombre, tipo, contenido = archivos["Archivo"]
        id_archivo = e.guardar_archivo(usuario, nombre, tipo, contenido, Ticket=ticket_id,
                                       AsociadoA=dto.get("AsociadoA"), PreguntaID=dto.get("PreguntaID"),
                                       Identificador=dto.get("Identificador"), Dto=dto)
        raise Respuesta(200, [{"IdArchivo": id_archivo}])

    def validar_archivo(self, usuario, consulta):
        ticket_id = entero(consulta.get("idTicket"), "Ticket inválido")
        nombre = consulta.get("nombreArchivo", "")
        for archivo in self.estado.archivos.values():
            if archivo["Usuario"] == usuario and archivo["Nombre"] == nombre \
                    and archivo["Ticket"] in (None, ticket_id) \
                    and archivo["AsociadoA"] in (None, consulta.get("asociadoA")):
                raise Respuesta(200)
        raise Respuesta(204)

    def revisar_resultado(self, usuario, ticket, resultado):
        """Business checks of a posted result: 502 with a message the app shows in a dialog."""
        e = self.estado
        validas = e.ids_preguntas(ticket)
        for respuesta in resultado.get("RespuestasInspeccion", []):
            if respuesta.get("Id") not in validas:
                raise Respuesta(502, "La pregunta %s no pertenece al checklist del ticket %s"
                                % (respuesta.get("Id"), ticket["Id"]))
        for grupo in ("Actas", "FaltasDesestimadas"):
            for acta in resultado.get(grupo, []):
                for falta in acta.get("FaltasPorPreguntas", []):
                    if falta.get("FaltaId") not in e.ids_falta:
                        raise Respuesta(502, "La falta %s no existe" % falta.get("FaltaId"))
        for archivo in resultado.get("Archivos", []):
            id_archivo = archivo.get("IdArchivo", 0)
            if id_archivo and (id_archivo not in e.archivos or e.archivos[id_archivo]["Usuario"] != usuario):
                raise Respuesta(502, "El archivo %s no fue subido por el usuario" % id_archivo)

    def vincular_archivos(self, ticket_id, resultado):
        for archivo in resultado.get("Archivos", []):
            registro = self.estado.archivos.get(archivo.get("IdArchivo", 0))
            if registro is not None:
                registro.update(Ticket=ticket_id, AsociadoA=archivo.get("AsociadoA"),
                                PreguntaID=archivo.get("PreguntaID"), Identificador=archivo.get("Identificador"))

    def guardar_resultado(self, usuario, campos):
        e = self.estado
        resultado = un_resultado(campos)
        ticket_id = entero(resultado.get("ticketID"), "ticketID inválido")
        ticket = e.ticket_abierto(ticket_id, usuario)
        if ticket is None:
            raise Respuesta(409, "El ticket %d no está asignado al usuario" % ticket_id)
        self.revisar_resultado(usuario, ticket, resultado)
        self.vincular_archivos(ticket_id, resultado)
        e.envios.append({"Ticket": ticket_id, "Usuario": usuario, "Dto": resultado,
                         "Fecha": datetime.datetime.now().isoformat(timespec="seconds")})
        # The log keeps each result taken, as the record of what the app sent.
        self.log_message("resultado %s", json_compacto(resultado))
        if resultado.get("EsBorrador"):
            ticket["Estado"] = "borrador"
            ticket["Borrador"] = resultado
        else:
            ticket["Estado"] = "finalizado"
            ticket["Resultado"] = resultado
        raise Respuesta(200, {"TicketID": ticket_id})

    def crear_zonal(self, usuario, campos):
        e = self.estado
        resultado = un_resultado(campos)
        padre_id = entero(resultado.get("ticketZonalID"), "ticketZonalID inválido")
        padre = e.ticket_abierto(padre_id, usuario)
        if padre is None or not padre.get("ZonalPadre"):
            raise Respuesta(409, "El ticket zonal %d no está asignado al usuario" % padre_id)
        maximo = padre.get("CantidadMaximaInspecciones", 0)
        if maximo and len(padre["Hijos"]) >= maximo:
            raise Respuesta(403, {"Mensaje": "El ticket zonal %d ya tiene %d inspecciones" % (padre_id, maximo)})
        self.revisar_resultado(usuario, padre, resultado)
        entidad = resultado.get("EntidadInspeccionable") or {}
        hijo_id = e.proximo_ticket
        e.proximo_ticket += 1
        if entidad.get("Patente"):
            direccion = entidad["Patente"]
        else:
            direccion = ("%s %s" % (entidad.get("NombreCalle") or "", entidad.get("NumeroPuerta") or "")).strip()
        e.tickets[hijo_id] = {"Id": hijo_id, "Padre": padre_id, "Plantilla": padre["Plantilla"],
                              "Asignado": int(usuario), "Estado": "borrador", "Fecha": padre["Fecha"],
                              "Alias": "%s-%d" % (padre["Alias"], len(padre["Hijos"]) + 1),
                              "DireccionTexto": direccion, "EsZonal": True, "ZonalPadre": False,
                              "IdLocal": resultado.get("ticketID"), "EntidadInspeccionable": entidad,
                              "ActividadesComerciales": resultado.get("ActividadesComerciales", []),
                              "Borrador": resultado, "Hijos": []}
        padre["Hijos"].append(hijo_id)
        self.vincular_archivos(hijo_id, resultado)
        e.envios.append({"Ticket": hijo_id, "Usuario": usuario, "Dto": resultado,
                         "Fecha": datetime.datetime.now().isoformat(timespec="seconds")})
        raise Respuesta(200, {"TicketID": hijo_id})

    def devolver(self, usuario, consulta):
        e = self.estado
        try:
            ticket_id = int(consulta.get("idTicket"))
        except (TypeError, ValueError):
            raise Respuesta(500, {"Mensaje": "Ticket inválido"})
        ticket = e.ticket_abierto(ticket_id, usuario)
        if ticket is None or ticket.get("Padre"):
            raise Respuesta(403, {"Mensaje": "El ticket %d no está asignado al usuario" % ticket_id})
        if not any(a.get("Descripcion") == "DEVOLVER" for a in ticket.get("Acciones") or []):
            raise Respuesta(403, {"Mensaje": "El ticket %d no se puede devolver" % ticket_id})
        e.devoluciones.append({"Ticket": ticket_id, "Usuario": usuario, "Justificacion": consulta.get("justificacion", ""),
                               "Fecha": datetime.datetime.now().isoformat(timespec="seconds")})
        ticket["Asignado"] = None
        ticket["Estado"] = "libre"
        ticket.pop("Borrador", None)
        raise Respuesta(200, {"Mensaje": "El ticket %d fue devuelto" % ticket_id})


def main():
    aqui = os.path.dirname(os.path.abspath(__file__))
    argumentos = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    argumentos.add_argument("--direccion", default="127.0.0.1")
    argumentos.add_argument("--puerto", type=int, default=443)
    argumentos.add_argument("--certificado", required=True, help="PEM certificate for ws.example.gob.ar")
    argumentos.add_argument("--clave", required=True, help="PEM private key")
    argumentos.add_argument("--estado", required=True, help="folder for uploads")
    argumentos.add_argument("--datos", default=os.path.join(aqui, "data.json"))
    argumentos.add_argument("--muestras", default=os.path.join(aqui, "files"))
    opciones = argumentos.parse_args()

    with open(opciones.datos, encoding="utf-8") as f:
        datos = json.load(f)
    Manejador.estado = Estado(datos, opciones.muestras, opciones.estado)

    contexto = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    contexto.load_cert_chain(opciones.certificado, opciones.clave)
    servidor = ThreadingHTTPServer((opciones.direccion, opciones.puerto), Manejador)
    servidor.daemon_threads = True
    servidor.socket = contexto.wrap_socket(servidor.socket, server_side=True, do_handshake_on_connect=False)
    sys.stderr.write("escuchando en https://127.0.0.1:%d (ws.example.gob.ar)\n" % opciones.puerto)
    sys.stderr.flush()
    servidor.serve_forever()


if __name__ == "__main__":
    main()
