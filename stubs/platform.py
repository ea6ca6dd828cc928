#!/usr/bin/env python3
"""Stand-in for the measurement platform (not the real service): a small HTTP server that runs on
this machine only. It serves the device task queue, the results store, the update URL, the
interactive-control suite, bandwidth data and the registration web API.

Everything it keeps is a plain file under the state folder (--state): tasks/<device>/*.json are
queued messages (DELETE /tasks/<device> takes the oldest), results/<exchange>/<routing key>/*.json
are posted answers, users.json and devices.json are the registered users and devices (the task
queue checks Basic auth against a device's name and key). A new state folder is seeded from
stubs/data.
"""
import argparse
import base64
import json
import os
import shutil
import threading
import time
import urllib.parse
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

DATA = os.path.join(os.path.dirname(os.path.abspath(__file__)), 'data')
LOCK = threading.Lock()
STATE = None


def path(*parts):
    return os.path.join(STATE, *parts)


def load(name):
    with open(path(name), encoding='utf-8') as f:
        return json.load(f)


def save(name, value):
    with open(path(name), 'w', encoding='utf-8') as f:
        json.dump(value, f, indent=1, ensure_ascii=False)


def device_view(device):
    return {k: v for k, v in device.items() if k != 'email'}


class Handler(BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.1'

    def log_message(self, fmt, *args):
        print('platform: ' + fmt % args, flush=True)

    def reply(self, code, body=b'', ctype='application/json'):
        if isinstance(body, (dict, list)):
            body = json.dumps(body, ensure_ascii=False)
        if isinstance(body, str):
            body = body.encode('utf-8')
        self.send_response(code)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def body(self):
        if self.headers.get('Transfer-Encoding', '').lower() == 'chunked':
            data, total = b'', 0
            while True:
                size = int(self.rfile.readline().split(b';')[0].strip() or b'0', 16)
                if size == 0:
                    self.rfile.readline()
                    return data, total
                chunk = self.rfile.read(size)
                total += len(chunk)
                if len(data) < 1 << 20:
                    data += chunk
                self.rfile.readline()
        length = int(self.headers.get('Content-Length') or 0)
        data = self.rfile.read(length)
        return data, len(data)

    def form(self):
        data, _ = self.body()
        return {k: v[-1] for k, v in urllib.parse.parse_qs(data.decode('utf-8')).items()}

    def route(self):
        url = urllib.parse.urlsplit(self.path)
        return [p for p in url.path.split('/') if p], {k: v[-1] for k, v in urllib.parse.parse_qs(url.query).items()}

    def device_auth(self, name):
        auth = self.headers.get('Authorization', '')
        if not auth.startswith('Basic '):
            return False
        user, _, key = base64.b64decode(auth[6:]).decode('utf-8').partition(':')
        with LOCK:
            return user == name and any(d['name'] == name and d['key'] == key for d in load('devices.json'))

    # --- task queue ---------------------------------------------------------------------------
    def do_DELETE(self):
        parts, _ = self.route()
        if len(parts) != 2 or parts[0] != 'tasks':
            return self.reply(404, {'error': 'not found'})
        if not self.device_auth(parts[1]):
            return self.reply(401, {'error': 'wrong device name or key'})
        queue = path('tasks', parts[1])
        with LOCK:
            names = sorted(os.listdir(queue)) if os.path.isdir(queue) else []
            if not names:
                return self.reply(204)
            with open(os.path.join(queue, names[0]), 'rb') as f:
                message = f.read()
            os.remove(os.path.join(queue, names[0]))
        self.reply(200, message)

    # --- reads --------------------------------------------------------------------------------
    def do_GET(self):
        parts, query = self.route()
        if parts == ['update', 'buildid']:
            with open(path('buildid'), 'rb') as f:
                return self.reply(200, f.read(), 'text/plain')
        if parts == ['suite']:
            with open(path('suite.json'), 'rb') as f:
                return self.reply(200, f.read())
        if parts and parts[0] == 'data':
            return self.stream(int(query.get('bytes', 50 << 20)))
        if parts[:1] == ['adk'] and len(parts) == 2:
            if parts[1] == 'device.json':
                return self.login(query)
            if parts[1] in ('category.json', 'isp.json', 'country.json', 'city.json'):
                with open(path(parts[1]), 'rb') as f:
                    return self.reply(200, f.read())
        self.reply(404, {'error': 'not found'})

    def stream(self, size):
        block = os.urandom(64 << 10)
        self.send_response(200)
        self.send_header('Content-Type', 'application/octet-stream')
        self.send_header('Content-Length', str(size))
        self.end_headers()
        try:
            while size > 0:
                n = min(size, len(block))
                self.wfile.write(block[:n])
                size -= n
        except (BrokenPipeError, ConnectionResetError):
            self.close_connection = True

    def user(self, email, password):
        users = load('users.json')
        return next((u for u in users if u['email'] == email and u['password'] == password), None)

    def login(self, query):
        with LOCK:
            user = self.user(query.get('email'), query.get('password'))
            if user is None:
                return self.reply(401, {'error': 'Email o contraseña incorrectos'})
            devices = [device_view(d) for d in load('devices.json') if d.get('email') == user['email']]
        self.reply(200, devices)

    # --- writes -------------------------------------------------------------------------------
    def do_POST(self):
        parts, _ = self.route()
        if len(parts) == 3 and parts[0] == 'results':
            data, _ = self.body()
            folder = path('results', parts[1], parts[2])
            with LOCK:
                os.makedirs(folder, exist_ok=True)
                name = '%d-%03d.json' % (time.time() * 1000, len(os.listdir(folder)))
                with open(os.path.join(folder, name), 'wb') as f:
                    f.write(data)
            return self.reply(200, {'stored': name})
        if parts and parts[0] == 'data':
            _, total = self.body()
            return self.reply(200, 'received %d bytes' % total, 'text/plain')
        if parts == ['adk', 'externaluser.json']:
            return self.new_user(self.form())
        if parts == ['adk', 'device.json']:
            return self.save_device(None, self.form())
        self.reply(404, {'error': 'not found'})

    def do_PUT(self):
        parts, _ = self.route()
        if len(parts) == 3 and parts[:2] == ['adk', 'device'] and parts[2].endswith('.json'):
            return self.save_device(parts[2][:-5], self.form())
        self.reply(404, {'error': 'not found'})

    def new_user(self, form):
        if not form.get('email') or not form.get('password') or form.get('password') != form.get('password_confirmation'):
            return self.reply(422, {'error': 'Datos incompletos'})
        with LOCK:
            users = load('users.json')
            if any(u['email'] == form['email'] for u in users):
                return self.reply(422, {'error': 'El email ya está registrado'})
            user = {'id': str(len(users) + 1), 'name': form.get('name', ''), 'email': form['email'],
                    'password': form['password'], 'dni': form.get('dni', ''), 'phone': form.get('phone', '')}
            save('users.json', users + [user])
        self.reply(200, {'id': user['id'], 'uri': '/adk/externaluser/%s.json' % user['id']})

    def save_device(self, device_id, form):
        def named(name, key):
            items = load(name)
            return next((i for i in items if i['id'] == form.get(key)), {}).get('name')
        with LOCK:
            if self.user(form.get('email'), form.get('password')) is None:
                return self.reply(401, {'error': 'Email o contraseña incorrectos'})
            devices = load('devices.json')
            if device_id is None:
                new_id = str(max([int(d['id']) for d in devices] + [0]) + 1)
                device = {'id': new_id, 'name': 'device_%s' % new_id, 'email': form['email'], 'address_id': new_id}
                devices.append(device)
            else:
                device = next((d for d in devices if d['id'] == device_id and d.get('email') == form['email']), None)
                if device is None:
                    return self.reply(404, {'error': 'No existe el dispositivo'})
            device.update({'key': form.get('key'), 'description': form.get('description'),
                           'category_id': form.get('category_id'), 'category_name': named('category.json', 'category_id'),
                           'isp_id': form.get('isp_id'), 'isp_name': named('isp.json', 'isp_id'),
                           'country_id': form.get('country_id'), 'country_name': named('country.json', 'country_id'),
                           'city_id': form.get('city_id'), 'city_name': named('city.json', 'city_id'),
                           'address_address': form.get('address')})
            save('devices.json', devices)
        self.reply(200, device_view(device))


def main():
    global STATE
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument('--port', type=int, default=8090)
    parser.add_argument('--state', default='target/platform')
    args = parser.parse_args()
    STATE = os.path.abspath(args.state)
    if not os.path.isdir(STATE):
        shutil.copytree(DATA, STATE)
    server = ThreadingHTTPServer(('127.0.0.1', args.port), Handler)
    server.daemon_threads = True
    print('platform: serving on 127.0.0.1:%d, state in %s' % (args.port, STATE), flush=True)
    server.serve_forever()


if __name__ == '__main__':
    main()
