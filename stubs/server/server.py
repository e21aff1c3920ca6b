#!/usr/bin/env python3
"""Stand-in for the app's backend (the real one can't be had here).

One small program, standard library only. State lives in memory: users and tokens here, each area's
state in its own routes_*.py module beside this file. Every answer is the app's RespJson shape,
{"code": 200, "message": ..., "data": ...}; 401 means the token is missing or no longer valid.
Run: python3 stubs/server/server.py [--port 8765]; the app's base URL is the
string resource base_url, on 127.0.0.1 and this port.
"""
import glob
import importlib
import json
import os
import sys
import threading
import uuid
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

SUCCESS = 200
TOKEN_INVALID = 401
LOCK = threading.RLock()
ROUTES = {}
USERS = {}
TOKENS = {}
MODULES = []


class Fail(Exception):
    def __init__(self, message, code=500):
        super().__init__(message)
        self.code, self.message = code, message


def route(path):
    """Registers fn(req) -> data for a path (any method); raise Fail for an error answer."""
    def deco(fn):
        ROUTES[path] = fn
        return fn
    return deco


class Request:
    def __init__(self, params, headers):
        self.params, self.headers = params, headers

    def get(self, name, default=None):
        return self.params.get(name, default)

    def int(self, name, default=0):
        try:
            return int(self.params.get(name, default))
        except (TypeError, ValueError):
            return default

    def user(self):
        """The user whose token came in the "token" header; Fail(401) without a valid one."""
        uid = TOKENS.get(self.headers.get("token") or "")
        if uid is None:
            raise Fail("登录已失效，请重新登录", TOKEN_INVALID)
        return USERS[uid]


def new_user(device_id):
    """The user of a device (one per device id), created on its first login."""
    for u in USERS.values():
        if u["device_id"] == device_id:
            return u
    uid = str(10000 + len(USERS) + 1)
    USERS[uid] = {"uid": uid, "device_id": device_id, "nickname": None, "is_new": True,
                  "headimgurl": "", "balance": 0.0, "gold": 0}
    return USERS[uid]


def new_token(user):
    token = uuid.uuid4().hex
    TOKENS[token] = user["uid"]
    return token


def reset():
    USERS.clear()
    TOKENS.clear()
    for m in MODULES:
        if hasattr(m, "reset"):
            m.reset()


@route("/apk")
def apk(req):
    """The download behind every apk URL the server hands out: a small file."""
    return b"PK\x03\x04" + bytes(20000), "application/vnd.android.package-archive"


@route("/_test/reset")
def _reset(req):
    reset()
    return None


@route("/_test/login")
def _login(req):
    """For tests: a user of the given device, and a fresh token for it."""
    return new_token(new_user(req.get("device_id", "test-device")))


def base_url(handler):
    return "http://%s/" % handler.headers.get("Host", "127.0.0.1")


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def log_message(self, fmt, *args):
        pass

    def handle_any(self):
        url = urlparse(self.path)
        params = {k: v[-1] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        raw = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        if raw and "form" in (self.headers.get("Content-Type") or ""):
            params.update({k: v[-1] for k, v in parse_qs(raw.decode("utf-8"), keep_blank_values=True).items()})
        fn = ROUTES.get(url.path.rstrip("/") or "/")
        if fn is None:
            self.send(404, b"not found", "text/plain")
            return
        req = Request(params, self.headers)
        req.base_url = base_url(self)
        try:
            with LOCK:
                result = fn(req)
            if isinstance(result, tuple) and len(result) == 2 and isinstance(result[0], bytes):
                self.send(200, result[0], result[1])
                return
            answer = {"code": SUCCESS, "message": "success", "data": result}
        except Fail as e:
            answer = {"code": e.code, "message": e.message, "data": None}
        self.send(200, json.dumps(answer, ensure_ascii=False).encode("utf-8"), "application/json; charset=utf-8")

    def send(self, status, body, ctype):
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    do_GET = do_POST = handle_any


def load_routes():
    here = os.path.dirname(os.path.abspath(__file__))
    sys.path.insert(0, here)
    for path in sorted(glob.glob(os.path.join(here, "routes_*.py"))):
        MODULES.append(importlib.import_module(os.path.basename(path)[:-3]))
    reset()


def main():
    port = 8765
    if "--port" in sys.argv:
        port = int(sys.argv[sys.argv.index("--port") + 1])
    load_routes()
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print("server stand-in on 127.0.0.1:%d" % port, flush=True)
    server.serve_forever()


if __name__ == "__main__":
    sys.modules.setdefault("server", sys.modules[__name__])
    main()
