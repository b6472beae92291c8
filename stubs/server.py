#!/usr/bin/env python3
"""Stand-in for the weather service and the update server, for runs and tests on this machine.
GET /x3/weather?city=C&key=K answers from stubs/weather.txt ("unknown city" for a city not in it,
"invalid key" without a key); any other path, also asked as a proxy (http://host/path), gets the
file of that path under stubs/www/. Usage: stubs/server.py [PORT]; prints the port it took."""
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))


def weather(query):
    city, key = query.get('city', [''])[0], query.get('key', [''])[0]
    result = {'status': 'invalid key' if not key else 'unknown city'}
    with open(os.path.join(HERE, 'weather.txt'), encoding='utf-8') as f:
        for line in f:
            fields = line.split()
            if key and fields and fields[0] == city:
                cond, now, low, high = fields[1:5]
                result = {'status': 'ok', 'basic': {'city': city},
                          'now': {'tmp': now, 'cond': {'txt': cond}},
                          'daily_forecast': [{'tmp': {'min': low, 'max': high}}]}
    return {'HeWeather data service 3.0': [result]}


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        # the app sends the city's name as raw UTF-8 bytes
        url = urlsplit(self.path.encode('latin-1').decode('utf-8'))
        if url.path == '/x3/weather':
            body = json.dumps(weather(parse_qs(url.query))).encode()
        else:
            try:
                with open(os.path.join(HERE, 'www', url.path.lstrip('/')), 'rb') as f:
                    body = f.read()
            except OSError:
                return self.send_error(404)
        self.send_response(200)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)


server = ThreadingHTTPServer(('localhost', int(sys.argv[1]) if len(sys.argv) > 1 else 0), Handler)
print(server.server_port, flush=True)
server.serve_forever()
