"""Stand-in for the app's wallpaper web API (the real one can't be had here).

Used by the README's start command and by hand:
    python3 stubs/wallpaper_api.py PORT [--ads]
Listens on 127.0.0.1 at the port given; data comes from wallpapers.json next
to this file, images are solid-colour PNGs drawn here.
"""
import json, os, random, struct, sys, zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "wallpapers.json")) as f:
    DATA = json.load(f)
CATS, WALLS = DATA["categories"], DATA["wallpapers"]
BY_ID = {w["id"]: w for w in WALLS}
POPULAR = sorted(WALLS, key=lambda w: -w["downloads"])
RECENT = sorted(WALLS, key=lambda w: w["date"], reverse=True)
FLAGS = ["isShowAds", "isEnableSplashIAd", "isEnableScheduleHomeIAd", "isEnableMenuIAd",
         "isEnableRecyclerStartIAd", "isEnableRecyclerSwipeIAd", "isEnableViewerStartIAd",
         "isEnableViewerSwipeIAd", "isEnableViewerActionIAd", "isEnableLiveWallpaperIAd",
         "isEnableRecyclerNAd", "isEnableRecyclerBAd", "isEnableViewerBAd", "isEnableFavouriteBAd"]
SIZES = {"preview": (90, 160), "large": (360, 640)}
MORE = {"id": "0", "preview_Url": "", "large_Url": "", "isLastItem": "Y"}
PORT, ADS = int(sys.argv[1]), "--ads" in sys.argv[2:]
PNGS = {}


def png(color, w, h):
    def chunk(kind, body):
        return struct.pack(">I", len(body)) + kind + body + struct.pack(">I", zlib.crc32(kind + body))
    row = b"\0" + bytes.fromhex(color[1:]) * w
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(row * h, 9)) + chunk(b"IEND", b""))


class Handler(BaseHTTPRequestHandler):
    def log_message(self, *args):
        pass

    def send(self, code, body, ctype):
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        url = urlparse(self.path)
        q = {k: v[0] for k, v in parse_qs(url.query).items()}
        host = self.headers.get("Host") or "127.0.0.1:%d" % PORT
        img = lambda kind, i: "http://%s/images/%s/%s.png" % (host, kind, i)
        item = lambda w: {"id": w["id"], "preview_Url": img("preview", w["id"]),
                          "large_Url": img("large", w["id"]), "isLastItem": "N"}
        items = lambda ws: [item(w) for w in ws]
        app = q.get("appId") == "21"
        path = url.path
        if path.startswith("/images/"):
            parts = path.split("/")
            if len(parts) == 4 and parts[2] in SIZES and parts[3].endswith(".png"):
                wid = parts[3][:-4]
                if wid in BY_ID:
                    key = (parts[2], wid)
                    if key not in PNGS:
                        PNGS[key] = png(BY_ID[wid]["color"], *SIZES[parts[2]])
                    return self.send(200, PNGS[key], "image/png")
            return self.send(404, b"not found", "text/plain")
        if path == "/api/AppParametersApi/getByApp":
            out = [{"name": n, "value": "Y" if ADS else "N"} for n in FLAGS]
            out = out + [{"name": "adInterval", "value": "30"}] if app else []
        elif path == "/api/AppCategoryApi/getAppCategories":
            out = [{"id": c["id"], "name": c["name"],
                    "imageUrl": next((img("preview", w["id"]) for w in WALLS
                                      if w["categoryId"] == c["id"]), "")}
                   for c in CATS] if app else []
        elif path == "/api/AppLiveWallpaperApi/GetRecentLiveWallpapersByApp2":
            out = [{"id": w["id"], "preview_Url": img("preview", w["id"]),
                    "video_Url": img("large", w["id"])} for w in RECENT[:5]] if app else []
        elif path == "/api/AppWallpaperApi/getPopularWallpapersByApp":
            out = items(POPULAR) if app else []
        elif path == "/api/AppWallpaperApi/getRecentWallpapersByApp":
            out = items(RECENT) if app else []
        elif path == "/api/AppWallpaperApi/getRandomWallpapersByApp":
            out = items(random.sample(WALLS, 30)) if app else []
        elif path == "/api/AppWallpaperApi/getWallpapersByCategory":
            out = items(w for w in RECENT if w["categoryId"] == q.get("CategoryId"))
        elif path == "/api/AppWallpaperApi/getHomeWallpapersByApp":
            lists = {"popular": POPULAR, "recent": RECENT, "random": random.sample(WALLS, 30)}
            out = {k: items(v[:6]) + [dict(MORE)] if app else [] for k, v in lists.items()}
        else:
            return self.send(404, b"not found", "text/plain")
        self.send(200, json.dumps(out).encode(), "application/json")


if __name__ == "__main__":
    server = ThreadingHTTPServer(("127.0.0.1", PORT), Handler)
    print("listening on 127.0.0.1:%d" % PORT, flush=True)
    server.serve_forever()
